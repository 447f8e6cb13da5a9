/*
 * Runnable that calls setupViews on its scanner field, which must be set first.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

class SetupViewsRunnable implements Runnable {
    public InnerScanner scanner;

    @Override
    public void run() {
        scanner.setupViews();
    }
}
