package com.fenberio.demo.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Locations that could not be sent while offline (GPS flare), kept until JobDispatcher sends them.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "antitheft.db";
    private static final String TABLE_LOC_MAIL = "loc_mail_detail";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOC_MAIL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude TEXT,"
                + " longitude TEXT, accuracy TEXT, address TEXT, source TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOC_MAIL);
        onCreate(db);
    }

    /** params: latitude, longitude, accuracy, address, source (FlareService's order). */
    public long insertLOCMailDetail(String[] params, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("latitude", params[0]);
        values.put("longitude", params[1]);
        values.put("accuracy", params[2]);
        values.put("address", params[3]);
        values.put("source", params[4]);
        values.put("status", syncStatus);
        return getWritableDatabase().insert(TABLE_LOC_MAIL, null, values);
    }

    /** Each row: latitude, longitude, accuracy, address, source, id. */
    public ArrayList<String[]> getUnsyncedLOCMailDetails() {
        ArrayList<String[]> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_LOC_MAIL,
                new String[]{"latitude", "longitude", "accuracy", "address", "source", "id"}, "status = ?",
                new String[]{String.valueOf(Consts.SyncEnum.UNSYNCED.getValue())}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                String[] row = new String[6];
                for (int i = 0; i < 6; i++) row[i] = cursor.getString(i);
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public void updateLOCMailSyncStatus(String id, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("status", syncStatus);
        getWritableDatabase().update(TABLE_LOC_MAIL, values, "id = ?", new String[]{id});
    }
}
