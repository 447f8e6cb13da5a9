package com.dorsaza.cashier.data;

import android.graphics.Bitmap;

/**
 * Placeholder that fills the grid's last row; tapping it does nothing.
 */
public class EmptyPayItem implements PayEntry {

    @Override
    public void pay(String tranData) {
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return "";
    }
}
