package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. imageinfo holds every entry and one row per list; each list keeps its
 * entries in a table of its own, with the same columns, made by ImageStore.SaveListTask.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static int dbVersion = 1;

    public DatabaseHelper(Context context) {
        super(context, "imagedb", null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table imageinfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name text," +
                "type text," +
                "text text," +
                "date text," +
                "listName text," +
                "listId text," +
                "image blob" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
