/*
 * Local SQLite store with one process-wide instance over otoreport.db, holding the signed-in
 * reseller in the user table. getInstance always wraps the application context, so passing an
 * activity does not keep that activity alive. getUserDetails reads the first row into a map, and
 * update changes one row by its id.
 */
package com.quasarix.otoreport.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static DatabaseHandler instance;

    private DatabaseHandler(Context context) {
        super(context, "otoreport.db", null, 1);
    }

    /**
     * The method is synchronized so that two threads calling it at the same time cannot create two
     * helpers.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, idmem TEXT, kunci TEXT, pengirim TEXT, level TEXT,"
                + " saldo TEXT, komisi TEXT, poin TEXT, nama TEXT, flashnews TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // the signed-in reseller's row, its columns by name; empty when there is none
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM user", null);
        // Only the first row is read. With no rows the map stays empty, and a NULL column gives a
        // null value.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                user.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        return user;
    }

    public void update(String table, String set, String id) {
        getWritableDatabase().execSQL("UPDATE " + table + " SET " + set + " WHERE id = ?", new Object[]{id});
    }
}
