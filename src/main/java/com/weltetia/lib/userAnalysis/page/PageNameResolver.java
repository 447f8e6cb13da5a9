/*
 * Resolves a display name for a class. A non-empty entry in the configured name map, keyed by full
 * class name, wins; otherwise the full or simple class name is used, depending on settings. Any
 * error is logged and "" is returned.
 */
package com.weltetia.lib.userAnalysis.page;

import android.text.TextUtils;

import com.weltetia.lib.userAnalysis.UserAnalysis;
import com.weltetia.lib.userAnalysis.utils.Log;

/**
 * 页面名称处理类
 */
@SuppressWarnings("WeakerAccess")
public final class PageNameResolver {

    public static String getPageName(Class aClass) {
        try {
            String name = (String) UserAnalysis.getInstance().getPageNameMap().get(aClass.getName());
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            if (UserAnalysis.getInstance().isUseFullClassName()) {
                return aClass.getName();
            } else {
                return aClass.getSimpleName();
            }
        } catch (Throwable e) {
            Log.exception(e);
        }
        return "";
    }

}
