// Stand-in for ML Kit's TextRecognizer: runs Debian's tesseract on the image off the main thread; a failure fails the Task.
package com.google.mlkit.vision.text;

import app.scan.ScanResultData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextRecognizer {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tesseract");
        t.setDaemon(true);
        return t;
    });

    public final String language;

    TextRecognizer(String language) {
        this.language = language;
    }

    public Task<ScanResultData> process(InputImage image) {
        return Tasks.call(EXECUTOR, () -> new ScanResultData(run(image.bytes)));
    }

    // Each call runs its own process, so there is nothing left to release.
    public void close() {
    }

    private String run(byte[] bytes) throws IOException, InterruptedException {
        if (bytes == null || bytes.length == 0) {
            throw new IOException("empty image");
        }
        File errFile = File.createTempFile("tesseract", ".err");
        try {
            Process p = new ProcessBuilder("tesseract", "stdin", "stdout", "-l", language)
                    .redirectError(errFile)
                    .start();
            // Write stdin on another thread so a full stdout pipe cannot block us.
            Thread writer = new Thread(() -> {
                try (OutputStream out = p.getOutputStream()) {
                    out.write(bytes);
                } catch (IOException ignored) {
                    // tesseract closed its input early; its exit code reports the failure
                }
            });
            writer.start();
            String text;
            try (InputStream in = p.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int code = p.waitFor();
            writer.join();
            if (code != 0) {
                String err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8).trim();
                throw new IOException(err.isEmpty() ? "tesseract exited with " + code : err);
            }
            return text.stripTrailing();
        } finally {
            errFile.delete();
        }
    }
}
