package com.dorsaza.cashier.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A pay style of a business app: tapping it asks the master control to run the app's transaction
 * (appName, transId) on tranData, with request code 1000.
 */
public class BizPayItem implements PayEntry {
    public Activity activity;
    public String name;
    public Bitmap icon;
    public String appName;
    public String transId;

    public BizPayItem(Activity activity, Bitmap icon, String name, String appName, String transId) {
        this.activity = activity;
        this.icon = icon;
        this.name = name;
        this.appName = appName;
        this.transId = transId;
    }

    @Override
    public void pay(String tranData) {
        Intent intent = new Intent("com.dorsaza.transcontroller.call");
        intent.setClassName("com.dorsaza.tss.mastercontrol", "com.dorsaza.anypay.AnyPay");
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", tranData);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * With getItemInfo, the key under which the grid order is saved.
     */
    public String getItemCode() {
        return appName;
    }

    public String getItemInfo() {
        return transId;
    }
}
