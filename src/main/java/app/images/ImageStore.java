/*
 * Stores image items in SQLite through DatabaseHelper, using a shared imageinfo table plus one
 * table per list whose name the caller passes in. init must run first, since every method uses the
 * helper and callback it sets. Reads run on the calling thread. They put their rows, sorted by
 * date, into state, and report through the callback with the caller's action string. Writes mostly
 * go through AsyncTask subclasses. Each one works on a worker thread, returns either a fixed
 * action string or the caught exception, and turns that into onSuccess or onError on the main
 * thread.
 */
package app.images;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import app.callbacks.ResultActionCallback;
import app.data.DatabaseHelper;
import app.model.EntryHolder;
import app.model.ImageItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Responsável por controlar as informações das imagens
 */
public class ImageStore {
    /**
     * Single shared store; its public fields stay unset until init is called.
     */
    public static ImageStore instance = new ImageStore();

    public Context context;
    public ResultActionCallback callback;
    public DatabaseHelper dbHelper = null;

    /**
     * Replaced wholesale by each loadTable or countRows call, so it always reflects the last table
     * read.
     */
    public EntryHolder state = EntryHolder.getDefault();

    //Salva a imagem
    public void saveImage(final ImageItem item, final String action) {
        // Adds one row to imageinfo using the date already on the item. A failure is thrown on to
        // the calling task, which reports it on the main thread.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("text", item.getText());
        values.put("image", item.getImage());
        values.put("type", item.getType());
        values.put("listId", item.getListId());
        // The date goes in as text, for example 1234 becomes "1234", matching the text date column
        // created by SaveListTask.
        values.put("date", item.getDate() + "");
        values.put("listName", item.getListName());
        db.insert("imageinfo", null, values);

        db.close();
    }

    //Insere uma imagem na table
    public void insertIntoTable(String tableName, final ImageItem item, boolean saveAsImage, final String action) {
        // Writes the item to the given table and then to imageinfo. The date is set to now first,
        // so both writes carry the same timestamp. A failure is thrown on to the calling task.
        //save list
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //Pega a data e hora
        Calendar calendar = Calendar.getInstance();
        item.setDate(calendar.getTimeInMillis());
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("type", item.getType());
        values.put("text", item.getText());
        values.put("image", item.getImage());
        values.put("date", item.getDate() + "");
        values.put("listName", item.getListName());
        values.put("listId", item.getListId());
        db.insert(tableName, null, values);

        // The handle is closed before the follow-up write, which opens its own. saveAsImage true
        // adds a new imageinfo row; false rewrites the existing imageinfo rows for this listId.
        // SaveListTask passes true only when it has just created the table.
        db.close();
        if (saveAsImage) {
            saveImage(item, action);
        } else {
            updateImage(item);
        }
    }

    //Attualiza a imagem
    public void updateImage(final ImageItem item) {
        // Rewrites every imageinfo row whose listId equals the item's, so all images of one list
        // get the same values. Errors are logged and thrown on to the calling task.
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            values.put("name", item.getName());
            values.put("text", item.getText());
            values.put("image", item.getImage());
            values.put("type", item.getType());
            values.put("listId", item.getListId());
            values.put("date", item.getDate() + "");
            values.put("listName", item.getListName());
            // Matching is by listId, not row id. If no imageinfo row has this listId, nothing
            // changes and no error is raised.
            db.update("imageinfo", values, "listId=?", new String[]{item.getListId()});
            db.close();
        } catch (Exception e) {
            Log.e("EDIT", e.getLocalizedMessage());
            // Rethrown rather than reported, so the enclosing task's catch can return it as its
            // result.
            throw e;
        }

    }

    //Salva a imagem na table
    public void saveToTableAsync(String tableName, final ImageItem item, final String action) {
        // Argument order must match the casts in SaveListTask.doInBackground: index 0 is the
        // table, 1 is the item, 2 is the action.
        new SaveListTask().execute(tableName, item, action);
    }

    //Deleta a lista
    public void deleteByListId(final String listId, String action) {
        // Removes only the imageinfo rows; the list's own table is left in place. Only failure is
        // reported; success makes no callback.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("imageinfo", "listId=?", new String[]{String.valueOf(listId)});
            db.close();
        } catch (Exception e) {
            Log.e("EDIT", e.getLocalizedMessage());
            callback.onError(e.getLocalizedMessage(), action);
        }
    }

    //Apaga a table da lista
    public void deleteTable(String tableName, String action) {
        // Drops the list's own table and removes the list's imageinfo row, then reports success
        // with the caller's action. The table name is a list id, so it is a plain identifier.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The name is spliced into the statement text. IF EXISTS makes a missing table a
            // no-op, so the imageinfo delete and the success callback still run.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.delete("imageinfo", "listId=?", new String[]{tableName});
            db.close();
            callback.onSuccess("success", action);
        } catch (Exception e) {
            callback.onError(e.getLocalizedMessage(), action);
        }
    }

    //Ordena pela data em ordem decrescente, comparando as datas como texto
    public class DateComparator implements Comparator<ImageItem> {
        @Override
        public int compare(ImageItem o1, ImageItem o2) {
            // Because the dates are compared as strings, the result matches numeric order only
            // when both values have the same number of digits. For example, 900 sorts ahead of
            // 1000, since "1000" compares below "900".
            return String.valueOf(o2.getDate()).compareTo(String.valueOf(o1.getDate()));
        }
    }

    //Carregar a table
    @SuppressLint("Range")
    public void loadTable(String tableName, String action) {
        // Reads every row of the table, replaces state's items with them newest first, and then
        // reports success. Any failure, such as a missing table, closes what is open and reports
        // an error with the same action.
        ArrayList<ImageItem> items = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ImageItem imageItem = new ImageItem();
                // Each column named here must exist in the table; otherwise the index is -1, the
                // getter throws, and the catch reports an error.
                imageItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                imageItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                imageItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                imageItem.setText(cursor.getString(cursor.getColumnIndex("text")));
                // The date is stored as text but read back as a long, which relies on SQLite
                // converting numeric text.
                imageItem.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                imageItem.setListName(cursor.getString(cursor.getColumnIndex("listName")));
                imageItem.setListId(cursor.getString(cursor.getColumnIndex("listId")));
                imageItem.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
                items.add(imageItem);
            }
            // Sorting happens before state is set, and success is reported after it, so the
            // callback can read the finished list from state.
            Collections.sort(items, new DateComparator());
            state.setItems(items);
            cursor.close();
            db.close();
            callback.onSuccess("success", action);
        } catch (Exception e) {
            // The cursor is still null when the query itself threw.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            callback.onError(e.getLocalizedMessage(), action);
        }
    }

    //Gera uma thread que salva a imagem na table
    public class SaveListTask extends AsyncTask<Object, String, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        //Metodo run da thread
        @Override
        public Object doInBackground(Object[] objects) {
            // Runs on a worker thread. The arguments arrive in the order saveToTableAsync passes
            // them.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = (String) objects[0];
            ImageItem imageItem = (ImageItem) objects[1];
            String action = (String) objects[2];
            try {
                // The name is bound here as a value, since it is only compared against
                // sqlite_master rows.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                        new String[]{String.valueOf(table)});

                boolean exists = false;
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
                if (!exists) {
                    // Schema for a list table: an autoincrement id plus the same columns loadTable
                    // reads. The date column is text, like the value insertIntoTable writes.
                    db.execSQL("create table " + table + " (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "name text," +
                            "type text," +
                            "text text," +
                            "date text," +
                            "listName text," +
                            "listId text," +
                            "image blob" +
                            ")");
                    // Closed before insertIntoTable, which opens its own handle.
                    db.close();
                    //Insere a imagem
                    insertIntoTable(table, imageItem, true, action);
                } else {
                    //Atualiza a imagem
                    insertIntoTable(table, imageItem, false, action);
                }
            } catch (Exception e) {
                // Returned rather than thrown, so onPostExecute on the main thread can report it.
                return e;
            }
            // onPostExecute sends this fixed "save_to_list" as the action, not the caller's
            // action. A failure above returns the exception instead.
            return "save_to_list";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread. The error branch uses the same fixed action as the success
            // path.
            if (o instanceof Exception) {
                callback.onError(((Exception) o).getLocalizedMessage(), "save_to_list");
                return;
            }
            Log.e("DATA", "success");
            // The string doInBackground returned becomes the action passed to the callback.
            String action = o.toString();
            callback.onSuccess("success", action);
        }
    }

    //Tarefa que salva a imagem na imageinfo em segundo plano
    public class SaveImageTask extends AsyncTask<Object, String, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        //Metodo run da thread
        @Override
        public Object doInBackground(Object[] objects) {
            // Expects the item at index 0 and the action at index 1. Stores the current time in
            // the row but leaves the item's own date unchanged, unlike insertIntoTable.
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ImageItem imageItem = (ImageItem) objects[0];
                String action = (String) objects[1];
                long now = Calendar.getInstance().getTimeInMillis();
                //content values
                ContentValues values = new ContentValues();
                values.put("name", imageItem.getName());
                values.put("text", imageItem.getText());
                values.put("image", imageItem.getImage());
                values.put("type", imageItem.getType());
                values.put("listId", imageItem.getListId());
                values.put("date", now + "");
                values.put("listName", imageItem.getListName());
                db.insert("imageinfo", null, values);
                db.close();
            } catch (Exception e) {
                return e;
            }
            // Fixed action passed to onSuccess.
            return "save_data";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o instanceof Exception) {
                callback.onError(((Exception) o).getLocalizedMessage(), "save_data");
                return;
            }
            Log.e("DATA", "success");
            String action = o.toString();
            callback.onSuccess("success", action);
        }
    }

    //Tarefa que atualiza a imagem na imageinfo em segundo plano
    public class UpdateImageTask extends AsyncTask<Object, String, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        //Run da thread
        @Override
        public Object doInBackground(Object[] objects) {
            // Rewrites the single imageinfo row whose numeric id equals the item's, stamping it
            // with the current time. The item's own date is not changed.
            try {
                ContentValues values = new ContentValues();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ImageItem imageItem = (ImageItem) objects[0];
                String action = (String) objects[1];
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                values.put("name", imageItem.getName());
                values.put("text", imageItem.getText());
                values.put("image", imageItem.getImage());
                values.put("type", imageItem.getType());
                values.put("listId", imageItem.getListId());
                values.put("date", now + "");
                values.put("listName", imageItem.getListName());
                // If no row has this id, the update changes nothing and the task still reports
                // success.
                db.update("imageinfo", values, "id=" + imageItem.getId(), null);
                db.close();
            } catch (Exception e) {
                Log.e("EDIT", e.getLocalizedMessage());
                return e;
            }
            return "update_data";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o instanceof Exception) {
                callback.onError(((Exception) o).getLocalizedMessage(), "update_data");
                return;
            }
            Log.e("DATA", "success");
            String action = o.toString();
            callback.onSuccess("success", action);
        }
    }

    //Tarefa que atualiza a imagem na table e depois na imageinfo
    public class UpdateDataTask extends AsyncTask<Object, String, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Expects the table, the item and the action at indices 0 to 2. Setting the item's
            // date first lets both the list table row and the imageinfo rows get the same
            // timestamp.
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String table = (String) objects[0];
                ImageItem imageItem = (ImageItem) objects[1];
                String action = (String) objects[2];
                //pega a data e hora agora
                long now = Calendar.getInstance().getTimeInMillis();
                imageItem.setDate(now);
                //conteudo
                ContentValues values = new ContentValues();
                // The type column is not written here, so the list table keeps its stored type;
                // updateImage does write type to imageinfo.
                values.put("name", imageItem.getName());
                values.put("text", imageItem.getText());
                values.put("image", imageItem.getImage());
                values.put("date", imageItem.getDate() + "");
                values.put("listName", imageItem.getListName());
                values.put("listId", imageItem.getListId());
                db.update(table, values, "id=" + imageItem.getId(), null);
                db.close();
                // Rewrites the imageinfo rows with this listId. Its rethrown exception lands in
                // the catch below.
                updateImage(imageItem);
            } catch (Exception e) {
                Log.e("EDIT", e.getLocalizedMessage());
                return e;
            }
            return "update_data";
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o instanceof Exception) {
                callback.onError(((Exception) o).getLocalizedMessage(), "update_data");
                return;
            }
            Log.e("DATA", "success");
            String action = o.toString();
            callback.onSuccess("success", action);
        }
    }

    //Carrega a table e retorna o número de linhas
    @SuppressLint("Range")
    public int countRows(String tableName) {
        // Reads rows the same way loadTable does, except that listName is not read. It makes no
        // callback but still replaces state's items as a side effect.
        ArrayList<ImageItem> items = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ImageItem imageItem = new ImageItem();
                imageItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                imageItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                imageItem.setType(cursor.getString(cursor.getColumnIndex("type")));
                imageItem.setText(cursor.getString(cursor.getColumnIndex("text")));
                imageItem.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                imageItem.setListId(cursor.getString(cursor.getColumnIndex("listId")));
                imageItem.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
                items.add(imageItem);
            }
            Collections.sort(items, new DateComparator());
            state.setItems(items);
            cursor.close();
            db.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        // After a failure this is the number of rows read before it. For example, a missing table
        // gives 0, and an error on the fourth row gives 3.
        return items.size();
    }

    /**
     * Must run before any other method. The helper is created only on the first call, so later
     * calls change the context and callback but keep the first helper.
     */
    public void init(Context context, ResultActionCallback callback) {
        this.context = context;
        this.callback = callback;
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(this.context);
        }
    }
}
