// Stand-in for blankj's utilcode UtilsFileProvider (an AAR library): the provider that the library's
// manifest declares, so that the library starts with the app (Utils.init) before any activity.
package com.blankj.utilcode.util;

import android.app.Application;

import androidx.core.content.FileProvider;

public class UtilsFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        Utils.init((Application) getContext().getApplicationContext());
        return true;
    }
}
