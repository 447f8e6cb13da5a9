/*
 * Payment entry that launches a cash payment with the amount taken from the transaction JSON;
 * getIcon and getName return the values it was built with.
 */
package com.dorsaza.cashier.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPayItem implements PayEntry {
    public Activity activity;
    public String name;
    public Bitmap icon;
    public String appName;
    public String transId;

    public CashPayItem(Activity activity, Bitmap icon, String name, String appName, String transId) {
        this.activity = activity;
        this.icon = icon;
        this.name = name;
        this.appName = appName;
        this.transId = transId;
    }

    /**
     * tranData must be JSON with an amt string. A missing key or bad JSON prints the exception and
     * returns, an empty amt shows a toast and returns, and neither case launches anything.
     */
    @Override
    public void pay(String tranData) {
        Intent intent = new Intent();
        intent.setAction("com.dorsaza.transcontroller.cashpay");
        intent.setPackage("com.dorsaza.tss.mastercontrol");
        try {
            JSONObject jsonObject = new JSONObject(tranData);
            String amt = jsonObject.getString("amt");
            if (TextUtils.isEmpty(amt)){
                Toast.makeText(activity, "金额不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The amount is sent as a long. An amt that is not an integer throws
            // NumberFormatException out of this method.
            intent.putExtra("amount", Long.parseLong(amt));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The outcome comes back to this activity's onActivityResult with request code 1000.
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
}
