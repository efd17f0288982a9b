// Stand-in for ML Kit's JapaneseTextRecognizerOptions: tesseract language "jpn".
package com.google.mlkit.vision.text.japanese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class JapaneseTextRecognizerOptions implements TextRecognizerOptionsInterface {
    @Override
    public String getTesseractLanguage() {
        return "jpn";
    }

    /**
     * Unlike ML Kit's Builder, this one has no executor setter.
     */
    public static class Builder {
        public JapaneseTextRecognizerOptions build() {
            return new JapaneseTextRecognizerOptions();
        }
    }
}
