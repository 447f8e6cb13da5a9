// Stand-in for the maker's file downloader (com.jd.framework.network.filedown.JDFileDownloader):
// the one per application, and its Volley stack factory.
package com.jd.framework.network.filedown;

import android.content.Context;

import com.android.volley.toolbox.HttpStackFactory;

public class JDFileDownloader {
    private static JDFileDownloader instance;

    private final HttpStackFactory httpStackFactory = new HttpStackFactory();

    public static synchronized JDFileDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new JDFileDownloader();
        }
        return instance;
    }

    public HttpStackFactory getHttpStackFactory() {
        return httpStackFactory;
    }
}
