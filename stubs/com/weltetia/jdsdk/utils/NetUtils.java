package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.jdsdk.JdSdk;

/**
 * Stand-in for the maker's HTTP toolkit network helper: whether the device has a connected network.
 */
public class NetUtils {
    public static boolean isNetworkAvailable() {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
