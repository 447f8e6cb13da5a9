package com.jd.fivestar.miniapp.SQLiteManager;

import com.facebook.react.bridge.Promise;

/**
 * Carries the executeQuery promise, which MASQLiteManager reaches by casting back to this type.
 */
class MASQLiteModule$5 implements MASQLiteManager.CompletionListener {
    public final Promise promise;

    public MASQLiteModule$5(Promise promise) {
        this.promise = promise;
    }
}
