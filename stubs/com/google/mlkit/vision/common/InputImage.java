// Stand-in for ML Kit's InputImage: holds the image file's bytes.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InputImage {
    public final byte[] bytes;

    private InputImage(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Keeps the raw file bytes, unlike ML Kit, which decodes a bitmap.
     */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("cannot open " + uri);
            }
            return new InputImage(in.readAllBytes());
        }
    }
}
