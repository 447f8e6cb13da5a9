package com.dorsaza.tss.mastercontrol;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the master-control payment app's pay-style list (content provider
 * {@link #AUTHORITY}, a host app). It lists the pay styles that a test or the console added, in
 * the order added, with the columns image (Base64), name, appName and transId; a style named "现金"
 * is cash. Tests register it with Robolectric's buildContentProvider(…).create(AUTHORITY).
 */
public class PayStyleListProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dorsaza.tss.mastercontrol.paystylelist";

    private static final List<String[]> STYLES = new ArrayList<>();

    public static synchronized void addPayStyle(String image, String name, String appName, String transId) {
        STYLES.add(new String[] {image, name, appName, transId});
    }

    public static synchronized void clear() {
        STYLES.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"image", "name", "appName", "transId"});
        synchronized (PayStyleListProvider.class) {
            for (String[] style : STYLES) {
                cursor.addRow(style);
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
