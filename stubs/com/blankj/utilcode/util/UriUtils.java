// Stand-in for blankj's utilcode UriUtils (an AAR library): file and content uris.
package com.blankj.utilcode.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public final class UriUtils {
    private UriUtils() {
    }

    public static Uri file2Uri(final File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /** The file behind a file:// uri, or the path the media store gives for a content:// uri. */
    public static File uri2File(final Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Only the _data column is asked here, so uris that lack it give null. The library also
        // resolves document-provider uris and other such cases.
        try (android.database.Cursor cursor = Utils.getApp().getContentResolver()
                .query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path == null ? null : new File(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] uri2Bytes(final Uri uri) {
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
