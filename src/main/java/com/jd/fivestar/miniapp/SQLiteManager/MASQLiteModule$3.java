package com.jd.fivestar.miniapp.SQLiteManager;

import com.facebook.react.bridge.Promise;

/**
 * Carries the executeUpdate promise, which resolves the error result on failure.
 */
class MASQLiteModule$3 implements MASQLiteManager.CompletionListener {
    public final Promise promise;

    public MASQLiteModule$3(Promise promise) {
        this.promise = promise;
    }
}
