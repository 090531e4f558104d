/*
 * Keeps the favourite stations as rows of one SQLite table in favorites.db, with one text column
 * per station field plus an AUTOINCREMENT id. A private SQLiteOpenHelper subclass creates the
 * table the first time the database opens. openDB must run before add or retrieve, since both use
 * the db field it sets, and closeDB closes the helper's database.
 */
package com.soltalor.tide_weather.DatabaseModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite stations, one SQLite table. Open before use and close after.
 */
public class DBAdapter {
    private static final String DB_NAME = "favorites.db";
    private static final String TB_NAME = "favorites";

    private final Helper helper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new Helper(context);
    }

    public void openDB() {
        db = helper.getWritableDatabase();
    }

    public void closeDB() {
        helper.close();
    }

    /**
     * Saves one station; true when the row was written.
     */
    public boolean add(String name, String zone1, String zone2, String zone3, String latitude, String longitude, String contact) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("zone1", zone1);
        values.put("zone2", zone2);
        values.put("zone3", zone3);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("contact", contact);
        // insert returns the new row id, or -1 when the row could not be written; no column is
        // unique, so saving one station twice makes two rows.
        return db.insert(TB_NAME, null, values) != -1;
    }

    /**
     * All saved stations: the id in column 0, the name in column 1, the other fields after it.
     */
    public Cursor retrieve() {
        // Null columns return every column in table order, so name is column 1 and contact column
        // 7; ordering by the AUTOINCREMENT id keeps the order of adding.
        return db.query(TB_NAME, null, null, null, null, null, "id");
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TB_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, zone1 TEXT,"
                    + " zone2 TEXT, zone3 TEXT, latitude TEXT, longitude TEXT, contact TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
