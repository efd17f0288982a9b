// Stand-in for ML Kit's TextRecognizerOptionsInterface: names the tesseract language to use.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    String getTesseractLanguage();
}
