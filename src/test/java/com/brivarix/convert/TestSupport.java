package com.brivarix.convert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.data.DatabaseHelper;
import app.images.ImageStore;
import app.model.EntryHolder;
import app.rating.RateAppHelper;

/**
 * Shared test steps: fresh shared state, pictures of text, stored rows, and waiting for work that
 * runs off the main thread.
 */
public final class TestSupport {
    /** The app's singletons outlive a test; each test starts from a fresh database and state. */
    public static void reset() {
        ImageStore.instance.dbHelper = null;
        EntryHolder.instance.items = new ArrayList<>();
        EntryHolder.instance.item = null;
        EntryHolder.instance.reloadNeeded = false;
        RateAppHelper.dialogRef = null;
        RateAppHelper.config = new RateAppHelper.Config(7, 10);
    }

    /** A PNG of black lines of text on white, as a file Uri. */
    public static Uri picture(String... lines) throws Exception {
        BufferedImage image = new BufferedImage(600, 100 + 70 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 30, 90 + 70 * i);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return file("picture.png", png.toByteArray());
    }

    public static Uri file(String name, byte[] bytes) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.deleteOnExit();
        return Uri.fromFile(file);
    }

    /** Adds a row to imageinfo or to a list's table, as the app's own save tasks write it. */
    public static long insert(DatabaseHelper db, String table, String type, String text, String listId,
                              String listName, long date) throws Exception {
        SQLiteDatabase database = db.getWritableDatabase();
        if (!table.equals("imageinfo")) {
            database.execSQL("create table if not exists " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name text,type text,text text,date text,listName text,listId text,image blob)");
        }
        ContentValues values = new ContentValues();
        values.put("name", listName);
        values.put("type", type);
        values.put("text", text);
        values.put("date", date + "");
        values.put("listName", listName);
        values.put("listId", listId);
        values.put("image", pngBytes());
        return database.insert(table, null, values);
    }

    public static byte[] pngBytes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds: background tasks post their results there.
     * Its clock moves on as the real one does, so delayed posts run too.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private TestSupport() {
    }
}
