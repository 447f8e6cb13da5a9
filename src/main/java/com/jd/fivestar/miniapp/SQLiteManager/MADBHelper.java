/*
 * A SQLiteOpenHelper that opens a database at a given path and version and forwards the create and
 * upgrade callbacks to an optional listener; with no listener set, both callbacks do nothing.
 */
package com.jd.fivestar.miniapp.SQLiteManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MADBHelper extends SQLiteOpenHelper {

    public MADBHelperListener listener;

    public MADBHelper(Context context, String name, int version) {
        // The null cursor factory and null error handler select the platform defaults.
        super(context, name, null, version, null);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        MADBHelperListener listener = this.listener;
        if (listener != null) {
            listener.onDatabaseCreate();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        MADBHelperListener listener = this.listener;
        if (listener != null) {
            listener.onDatabaseUpgrade();
        }
    }

    public interface MADBHelperListener {
        void onDatabaseCreate();

        void onDatabaseUpgrade();
    }
}
