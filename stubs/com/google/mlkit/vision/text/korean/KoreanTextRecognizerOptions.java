// Stand-in for ML Kit's KoreanTextRecognizerOptions: tesseract language "kor".
package com.google.mlkit.vision.text.korean;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class KoreanTextRecognizerOptions implements TextRecognizerOptionsInterface {
    @Override
    public String getTesseractLanguage() {
        return "kor";
    }

    /**
     * Unlike ML Kit's Builder, this one has no executor setter.
     */
    public static class Builder {
        public KoreanTextRecognizerOptions build() {
            return new KoreanTextRecognizerOptions();
        }
    }
}
