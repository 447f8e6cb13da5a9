package com.jd.android.sdk.coreinfo;

/**
 * Stand-in for the core-info SDK's screen size: the real size of the display in pixels.
 */
public class ScreenSize {
    public int widthPixels;
    public int heightPixels;

    public ScreenSize(int widthPixels, int heightPixels) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
    }
}
