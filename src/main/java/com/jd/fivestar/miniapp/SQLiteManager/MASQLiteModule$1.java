package com.jd.fivestar.miniapp.SQLiteManager;

import com.facebook.react.bridge.Promise;

/**
 * Carries the openDatabase promise, which MASQLiteManager reaches by casting back to this type.
 */
class MASQLiteModule$1 implements MASQLiteManager.CompletionListener {
    public final Promise promise;

    public MASQLiteModule$1(Promise promise) {
        this.promise = promise;
    }
}
