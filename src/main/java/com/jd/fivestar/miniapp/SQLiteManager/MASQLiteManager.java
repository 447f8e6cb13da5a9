/*
 * Keeps one process-wide registry of database helpers and answers React Native requests against
 * them, keyed by the MD5 hex of each caller-supplied dbPath. openDatabase resolves the path under
 * the app's external files directory, rejects paths that escape it and registers a fresh helper.
 * executeQuery, columnExists and the module's update methods look that helper up again through
 * getHelper, so openDatabase must run first for a given dbPath. Most results go back by resolving
 * the promise carried in a listener object, with code 0 for success and a negative code for
 * failure, rather than by rejecting it.
 */
package com.jd.fivestar.miniapp.SQLiteManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class MASQLiteManager {
    /**
     * Created lazily by getInstance; the helpers map lives on this single object, so module calls
     * made through getInstance all see the same set of open databases.
     */
    public static MASQLiteManager instance;
    public Context context;
    /**
     * Maps md5(dbPath) to its helper; opening the same dbPath again replaces the earlier entry,
     * and the module's releaseDatabase closes them all and swaps in an empty map.
     */
    public HashMap<String, MADBHelper> helpers = new HashMap<>();

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static MASQLiteManager getInstance() {
        if (instance == null) {
            synchronized (MASQLiteManager.class) {
                if (instance == null) {
                    instance = new MASQLiteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes of str, used as the helper map
     * key; both checked exceptions are rethrown unchecked because Java platforms are required to
     * provide MD5 and UTF-8.
     */
    public static String md5(String str) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns a signed byte into 0..255: byte -1 becomes 255 and prints as ff, while
            // 10 prints as a and needs the padding zero to become 0a.
            int i = b & 255;
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Counts sqlite_master rows of type table whose name equals the trimmed tableName, bound as a
     * parameter; a null name returns false, and any exception, such as a failure to open the
     * database, is swallowed and reported as false.
     */
    public static boolean tableExists(MADBHelper helper, String tableName) {
        boolean exists = false;
        if (tableName == null) {
            return false;
        }
        try {
            Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) as c from Sqlite_master  where type ='table' and name =? ", new String[]{tableName.trim()});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                exists = true;
            }
            cursor.close();
        } catch (Exception unused) {
        }
        return exists;
    }

    /**
     * Checks dbPath, resolves it under the external files directory and replaces any helper
     * already registered for it; a null or empty dbPath returns without resolving the promise.
     */
    public final void openDatabase(Context context, ReadableMap readableMap, CompletionListener completionListener) {
        String versionString;
        this.context = context;
        String dbPath = readableMap.getString("dbPath");
        if (dbPath != null && dbPath.length() != 0) {
            String version = "1";
            // version falls back to "1" when the key is absent; the concatenation always yields a
            // non-empty string, so a present value such as 3 becomes "3" and parseInt later gives
            // 3.
            if (readableMap.hasKey("version") && (versionString = "" + readableMap.getInt("version")) != null && versionString.length() != 0) {
                version = versionString;
            }
            // Looked up before the path check so that a helper opened earlier for the same dbPath
            // can be closed and dropped below.
            MADBHelper helper = getHelper(readableMap);
            String key = md5(dbPath);
            // getExternalFilesDir can return null when external storage is unavailable;
            // isWithinDirectory then uses the working directory as base, and new File(null,
            // dbPath) treats dbPath as a plain path.
            File baseDir = context.getExternalFilesDir("");
            File file = new File(baseDir, dbPath);
            // Rejects paths such as ../other.db that canonicalize outside the base directory,
            // answering code -3; the cast requires the OpenDatabaseListener that the module's
            // openDatabase passes in.
            if (!isWithinDirectory(baseDir, file)) {
                WritableMap error = Arguments.createMap();
                error.putInt("code", -3);
                error.putString("errorMsg", "数据库路径无效");
                MASQLiteModule.OpenDatabaseListener listener = (MASQLiteModule.OpenDatabaseListener) completionListener;
                listener.promise.resolve(error);
                return;
            }
            // Closing the previous helper before registering the new one leaves a single open
            // helper per dbPath key.
            if (helper != null) {
                helper.close();
                this.helpers.remove(key);
            }
            // Creates the missing parent directories so the database file can be created at its
            // absolute path on first open.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Passing an absolute path as the name makes the helper open that file rather than one
            // in the app's default database directory; nothing is opened until a later
            // getReadableDatabase or getWritableDatabase call.
            MADBHelper newHelper = new MADBHelper(context, file.getAbsolutePath(), Integer.parseInt(version));
            this.helpers.put(key, newHelper);
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            result.putString("path", file.getAbsolutePath());
            MASQLiteModule.OpenDatabaseListener listener = (MASQLiteModule.OpenDatabaseListener) completionListener;
            // The promise is resolved with code 0 and the absolute path before the database file
            // is opened or any schema callback runs.
            listener.promise.resolve(result);
            // Both callbacks are empty, so creation and version changes leave the schema exactly
            // as the caller's own SQL makes it.
            newHelper.listener = new MADBHelper.MADBHelperListener() {
                @Override
                public final void onDatabaseCreate() {
                }

                @Override
                public final void onDatabaseUpgrade() {
                }
            };
        }
    }

    /**
     * Runs one read query and resolves its rows as an array of column-name maps plus len; a
     * missing helper gives code -6 and any exception during the query gives code -3 with the
     * exception text.
     */
    public final void executeQuery(ReadableMap readableMap, CompletionListener completionListener) {
        SQLiteOpenHelper helper = getHelper(readableMap);
        if (helper == null) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -6);
            error.putString("errorMsg", "请先打开数据库(openDatabase)");
            MASQLiteModule.ExecuteQueryListener listener = (MASQLiteModule.ExecuteQueryListener) completionListener;
            listener.promise.resolve(error);
            return;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            WritableArray rows = Arguments.createArray();
            String sql = readableMap.getString("sql");
            // rawQuery accepts only String selection arguments, so string elements are bound as
            // they are and every other element, such as a number 5 or a boolean, is bound as an
            // empty string.
            Object[] arguments = readableMap.hasKey("argumentList") ? readableMap.getArray("argumentList").toArrayList().toArray() : null;
            String[] selectionArgs = arguments == null ? null : new String[arguments.length];
            if (arguments != null) {
                for (int i = 0; i < arguments.length; i++) {
                    Object argument = arguments[i];
                    if (argument instanceof String) {
                        selectionArgs[i] = (String) argument;
                    } else {
                        selectionArgs[i] = "";
                    }
                }
            }
            cursor = readableDatabase.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                WritableMap row = Arguments.createMap();
                int i = 0;
                // The column type decides the JS value: integers and floats become numbers, text
                // stays text, blobs become Base64 strings, and NULL columns get no key in the row
                // map.
                while (i < cursor.getColumnCount()) {
                    String columnName = cursor.getColumnName(i);
                    int type = cursor.getType(i);
                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                        // The bridge map has no long type, so integers are widened to double; 42
                        // arrives in JS as 42.
                        row.putDouble(columnName, (double) cursor.getLong(i));
                    } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                        row.putDouble(columnName, cursor.getDouble(i));
                    } else if (type == Cursor.FIELD_TYPE_STRING) {
                        row.putString(columnName, cursor.getString(i));
                    } else if (type == Cursor.FIELD_TYPE_BLOB) {
                        // NO_WRAP keeps the Base64 text on one line with no newline characters.
                        row.putString(columnName, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                    }
                    i++;
                }
                rows.pushMap(row);
            }
            cursor.close();
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            result.putArray("results", rows);
            result.putInt("len", rows.size());
            MASQLiteModule.ExecuteQueryListener listener = (MASQLiteModule.ExecuteQueryListener) completionListener;
            listener.promise.resolve(result);
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            WritableMap error = Arguments.createMap();
            error.putInt("code", -3);
            error.putString("errorMsg", e.toString());
            MASQLiteModule.ExecuteQueryListener listener = (MASQLiteModule.ExecuteQueryListener) completionListener;
            listener.promise.resolve(error);
        }
    }

    /**
     * Returns true when the named table has a column whose name matches columnName ignoring case;
     * a missing helper or null tableName returns false, and a null columnName throws inside the
     * loop and is caught, also giving false.
     */
    public final boolean columnExists(ReadableMap readableMap) {
        Cursor cursor = null;
        SQLiteOpenHelper helper = getHelper(readableMap);
        boolean found = false;
        if (helper == null) {
            return false;
        }
        String tableName = readableMap.getString("tableName");
        String columnName = readableMap.getString("columnName");
        if (tableName == null) {
            return false;
        }
        try {
            // pragma 不支持参数绑定，需转义单引号
            cursor = helper.getReadableDatabase().rawQuery("pragma table_info('" + tableName.replace("'", "''") + "')", null);
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Cells are matched by header name rather than index, so each row is scanned
                    // for the one labelled name.
                    if (cursor.getColumnName(i).equals("name")) {
                        String name = cursor.getString(i);
                        if (name.toLowerCase().equals(columnName.toLowerCase())) {
                            found = true;
                            break;
                        }
                    }
                }
                // The inner break only leaves the column loop; this one stops reading further
                // rows.
                if (found) {
                    break;
                }
            }
            cursor.close();
            return found;
        } catch (Exception unused) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so a dbPath like
     * a/../../x.db fails the prefix test; the added separator stops a sibling such as files2 from
     * matching base files, and the base directory itself does not match, while an IOException
     * counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
        try {
            File base = baseDir == null ? new File("").getAbsoluteFile() : baseDir;
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the same md5(dbPath) key as openDatabase, so lookups must spell dbPath exactly as it
     * was opened: a.db and ./a.db name the same file but give different keys, and the second finds
     * no helper.
     */
    public final MADBHelper getHelper(ReadableMap readableMap) {
        String dbPath = readableMap.getString("dbPath");
        return this.helpers.get(md5(dbPath));
    }

    /**
     * Marker type with no methods; openDatabase and executeQuery cast it back to the concrete
     * listener class they expect in order to reach its promise.
     */
    public interface CompletionListener {
    }
}
