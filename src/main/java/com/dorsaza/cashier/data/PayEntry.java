package com.dorsaza.cashier.data;

import android.graphics.Bitmap;

/**
 * One cell of the pay-style grid.
 */
public interface PayEntry {

    /**
     * Starts paying tranData, the transaction JSON, with this pay style.
     */
    void pay(String tranData);

    Bitmap getIcon();

    String getName();
}
