// Stand-in for ML Kit's ChineseTextRecognizerOptions: tesseract language "chi_sim".
package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {
    @Override
    public String getTesseractLanguage() {
        return "chi_sim";
    }

    /**
     * Unlike ML Kit's Builder, this one has no executor setter.
     */
    public static class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
