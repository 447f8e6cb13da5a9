/*
 * Keeps a single SQLite key-value table (k, v) in jd_ma_sdk.db, created lazily with double-checked
 * locking. getString, putString and remove each open the database on the calling thread, so the
 * first call can create the file there.
 */
package com.weltetia.jdma.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 埋点SDK的本地数据库键值存储（加购商品的 JD Tag）
 */
public class DbStorage extends SQLiteOpenHelper {

    private static final String TABLE = "jd_ma_kv";
    private static volatile DbStorage sInstance;

    private DbStorage(Context context) {
        super(context, "jd_ma_sdk.db", null, 1);
    }

    public static DbStorage getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DbStorage.class) {
                if (sInstance == null) {
                    // The application context is used, so the singleton never holds on to whatever
                    // context the first caller passed.
                    sInstance = new DbStorage(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because k is the primary key, each key has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getString(String key, String defValue) {
        // try-with-resources closes the cursor even when the read throws. Only the first row is
        // read, and an absent key returns defValue.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"v"}, "k = ?",
                new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : defValue;
        }
    }

    public void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", value);
        // CONFLICT_REPLACE means that putString("a","1") followed by putString("a","2") leaves a
        // single row with v = "2".
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String key) {
        getWritableDatabase().delete(TABLE, "k = ?", new String[]{key});
    }
}
