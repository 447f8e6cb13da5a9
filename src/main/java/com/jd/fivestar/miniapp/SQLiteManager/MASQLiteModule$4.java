package com.jd.fivestar.miniapp.SQLiteManager;

import com.facebook.react.bridge.Promise;

/**
 * Carries the executeUpdateInTransaction promise for both the commit and the rollback results.
 */
class MASQLiteModule$4 implements MASQLiteManager.CompletionListener {
    public final Promise promise;

    public MASQLiteModule$4(Promise promise) {
        this.promise = promise;
    }
}
