package com.garvanex.update;

/**
 * Answers of UpdateHelper. Each handler does nothing unless overridden, so a caller overrides only
 * the ones its call gives.
 */
public abstract class UpdateListener {

    /**
     * The check's answer: 1 when the store holds a newer version (json describes it), 0 when it
     * does not, 14 when the store has no such app, -1 when the store service cannot be reached.
     */
    public void onCheckResult(int resultCode, AppJson json) {
    }

    /** Download progress, as the store reports it. */
    public void onProgress(int total) {
    }

    /** Download and install states (the codes of FsPayUtil's Constant.statusMessages). */
    public void onStateChanged(int status) {
    }
}
