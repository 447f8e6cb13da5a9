/*
 * Exposes the SQLite manager to React Native as a native module, where each bridge method takes a
 * map from JS whose dbPath selects a helper that openDatabase registered earlier. Open and query
 * calls are delegated to the shared MASQLiteManager, while the two update methods, tableExists and
 * releaseDatabase use its helpers map or getHelper directly. Calls that take a Promise resolve it
 * with a map holding code 0 on success, -6 when no database is open for dbPath and -3 when SQL
 * throws or the path is rejected; tableExists and columnExists resolve a bare boolean instead. The
 * listener classes wrap a Promise so the manager can resolve it.
 */
package com.jd.fivestar.miniapp.SQLiteManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;

// 创建MASQLiteModule类继承原生模块基类ReactContextBaseJavaModule
public class MASQLiteModule extends ReactContextBaseJavaModule {

    /**
     * The React application context, handed to the manager so openDatabase can find the external
     * files directory.
     */
    private Context mContext;

    // 构造函数
    public MASQLiteModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    // 获取模块名称 MASQLiteModule，RN中调用MASQLiteModule中的方法
    @Override
    public String getName() {
        // JS reaches these methods under this exact name.
        return "MASQLiteModule";
    }

    @ReactMethod
    public void openDatabase(ReadableMap info, Promise promise) {
        // The listener must be OpenDatabaseListener, the type the manager's openDatabase casts to.
        MASQLiteManager.getInstance().openDatabase(mContext, info, new OpenDatabaseListener(promise));
    }

    @ReactMethod
    public void executeQuery(ReadableMap readableMap, Promise promise) {
        // The manager's executeQuery casts to ExecuteQueryListener, so this concrete type is
        // required.
        MASQLiteManager.getInstance().executeQuery(readableMap, new ExecuteQueryListener(promise));
    }


    /**
     * Runs each entry of sqlParams inside one transaction on the writable database, so the batch
     * commits as a whole or is rolled back on the first exception; entries of type isExist upsert
     * by running querySql and then either updateSql or insertSql.
     */
    @ReactMethod
    public void executeUpdateInTransaction(ReadableMap readableMap, Promise promise) {
        MASQLiteManager instance = MASQLiteManager.getInstance();
        ExecuteUpdateInTransactionListener listener = new ExecuteUpdateInTransactionListener(promise);
        SQLiteOpenHelper helper = instance.getHelper(readableMap);
        if (helper == null) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -6);
            error.putString("errorMsg", "请先打开数据库(openDatabase)");
            promise.resolve(error);
            return;
        }
        // The first get...Database call on a helper is where its file is created and the helper's
        // create or upgrade callback runs.
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        try {
            writableDatabase.beginTransaction();
            ReadableArray sqlParams = readableMap.getArray("sqlParams");
            for (int i = 0; i < sqlParams.size(); i++) {
                ReadableMap params = sqlParams.getMap(i);
                // A missing type or any value other than isExist takes the plain-statement path
                // below.
                String type = params.hasKey("type") ? params.getString("type") : null;
                if (type != null && type.equals("isExist")) {
                    String querySql = params.getString("querySql");
                    String updateSql = params.getString("updateSql");
                    // updateArgumentList binds updateSql while argumentList binds insertSql, so
                    // the two statements can take different parameters.
                    Object[] updateArguments = params.hasKey("updateArgumentList") ? params.getArray("updateArgumentList").toArrayList().toArray() : null;
                    String insertSql = params.getString("insertSql");
                    Object[] insertArguments = params.hasKey("argumentList") ? params.getArray("argumentList").toArrayList().toArray() : null;
                    // querySql is run with no bound arguments; only whether it returns at least
                    // one row matters.
                    Cursor cursor = writableDatabase.rawQuery(querySql, null);
                    // 查询到记录时执行更新，否则执行插入
                    if (cursor.moveToNext()) {
                        cursor.close();
                        if (updateArguments == null) {
                            // execSQL takes Object arguments, so unlike executeQuery, JS numbers
                            // arrive as Double and are bound as numbers rather than strings.
                            writableDatabase.execSQL(updateSql);
                        } else {
                            writableDatabase.execSQL(updateSql, updateArguments);
                        }
                    } else {
                        cursor.close();
                        if (insertArguments == null) {
                            writableDatabase.execSQL(insertSql);
                        } else {
                            writableDatabase.execSQL(insertSql, insertArguments);
                        }
                    }
                } else {
                    String sql = params.getString("sql");
                    Object[] arguments = params.hasKey("argumentList") ? params.getArray("argumentList").toArrayList().toArray() : null;
                    if (arguments == null) {
                        writableDatabase.execSQL(sql);
                    } else {
                        writableDatabase.execSQL(sql, arguments);
                    }
                }
            }
            // Marking success is what makes the following endTransaction commit rather than roll
            // back.
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            listener.promise.resolve(result);
        } catch (Exception e) {
            // Ending without setTransactionSuccessful rolls back the whole batch: if the third of
            // five statements throws, the first two are undone as well.
            writableDatabase.endTransaction();
            WritableMap error = Arguments.createMap();
            error.putInt("code", -3);
            error.putString("errorMsg", e.toString());
            listener.promise.resolve(error);
        }
    }

    /**
     * Runs a single statement with no explicit transaction, resolving code 0 on success, -3 with
     * the exception text if it throws, and -6 if no database is open for dbPath.
     */
    @ReactMethod
    public void executeUpdate(ReadableMap readableMap, Promise promise) {
        MASQLiteManager instance = MASQLiteManager.getInstance();
        ExecuteUpdateListener listener = new ExecuteUpdateListener(promise);
        SQLiteOpenHelper helper = instance.getHelper(readableMap);
        if (helper == null) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -6);
            error.putString("errorMsg", "请先打开数据库(openDatabase)");
            promise.resolve(error);
            return;
        }
        try {
            String sql = readableMap.getString("sql");
            // A missing argumentList selects the unbound execSQL overload; a present one binds its
            // elements in order to the ? placeholders.
            Object[] arguments = readableMap.hasKey("argumentList") ? readableMap.getArray("argumentList").toArrayList().toArray() : null;
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            if (arguments == null) {
                writableDatabase.execSQL(sql);
            } else {
                writableDatabase.execSQL(sql, arguments);
            }
            WritableMap result = Arguments.createMap();
            result.putInt("code", 0);
            promise.resolve(result);
        } catch (Exception e) {
            WritableMap error = Arguments.createMap();
            error.putInt("code", -3);
            error.putString("errorMsg", e.toString());
            // listener.promise is the same Promise passed in, so success and failure resolve one
            // object.
            listener.promise.resolve(error);
        }
    }

    /**
     * Emits eventName with params to JS subscribers of the device event emitter; params may be
     * null.
     */
    public void sendEvent(String eventName, @Nullable WritableMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Builds a full result map but resolves only its result boolean, so JS receives false both for
     * a missing table and for a database that was never opened.
     */
    @ReactMethod
    public void tableExists(ReadableMap readableMap, Promise promise) {
        MADBHelper helper = MASQLiteManager.getInstance().getHelper(readableMap);
        WritableMap result = Arguments.createMap();
        if (helper == null) {
            result.putInt("code", -6);
            result.putString("errorMsg", "请先打开数据库(openDatabase)");
            result.putBoolean("result", false);
        } else {
            boolean exists = MASQLiteManager.tableExists(helper, readableMap.getString("tableName"));
            result.putInt("code", 0);
            result.putBoolean("result", exists);
        }
        promise.resolve(result.getBoolean("result"));
    }


    /**
     * Resolves the manager's boolean directly, so a database that was never opened also gives
     * false.
     */
    @ReactMethod
    public void columnExists(ReadableMap readableMap, Promise promise) {
        promise.resolve(MASQLiteManager.getInstance().columnExists(readableMap));
    }

    /**
     * Closes every registered helper and replaces the map, so each dbPath must be opened again
     * before further calls, which otherwise find no helper and resolve code -6 or false; no
     * promise is taken, so JS gets no completion signal.
     */
    @ReactMethod
    public void releaseDatabase() {
        MASQLiteManager instance = MASQLiteManager.getInstance();
        for (MADBHelper helper : instance.helpers.values()) {
            helper.close();
        }
        instance.helpers = new HashMap<>();
    }

    /**
     * Carries the promise that the manager's openDatabase resolves after casting
     * completionListener to this type.
     */
    static class OpenDatabaseListener implements MASQLiteManager.CompletionListener {
        public final Promise promise;

        public OpenDatabaseListener(Promise promise) {
            this.promise = promise;
        }
    }

    static class EmptyCompletionListener implements MASQLiteManager.CompletionListener {
    }

    static class ExecuteUpdateListener implements MASQLiteManager.CompletionListener {
        public final Promise promise;

        public ExecuteUpdateListener(Promise promise) {
            this.promise = promise;
        }
    }

    /**
     * Holds the promise that executeUpdateInTransaction resolves after a commit or a rollback.
     */
    static class ExecuteUpdateInTransactionListener implements MASQLiteManager.CompletionListener {
        public final Promise promise;

        public ExecuteUpdateInTransactionListener(Promise promise) {
            this.promise = promise;
        }
    }

    /**
     * The manager's executeQuery casts completionListener to this type, so passing any other
     * listener there throws ClassCastException.
     */
    static class ExecuteQueryListener implements MASQLiteManager.CompletionListener {
        public final Promise promise;

        public ExecuteQueryListener(Promise promise) {
            this.promise = promise;
        }
    }
}
