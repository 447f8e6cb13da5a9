/*
 * Supplies an empty onFinish so subclasses implement only the other two callbacks.
 */
package com.weltetia.jdma.listener;

public abstract class BaseListener implements Listener {

    @Override
    public void onFinish() {

    }
}
