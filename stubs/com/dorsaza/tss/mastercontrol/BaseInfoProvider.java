package com.dorsaza.tss.mastercontrol;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the terminal master-control app's base-info provider (content
 * {@link #AUTHORITY}/baseinfo, a host app). It answers one row whose column "result" is the device
 * facts it holds as JSON (SN, Model, …), as the console or a test put them with {@link #putFact};
 * with no facts it answers no row, as a terminal without the app gives nothing.
 */
public class BaseInfoProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dorsaza.tss.mastercontrol.call";

    private static final Map<String, String> FACTS = new LinkedHashMap<>();

    public static synchronized void putFact(String name, String value) {
        FACTS.put(name, value);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"result"});
        synchronized (BaseInfoProvider.class) {
            if ("/baseinfo".equals(uri.getPath()) && !FACTS.isEmpty()) {
                cursor.addRow(new Object[] {new JSONObject(FACTS).toString()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
