package com.jd.fs.idoga.base.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用语言：JS 选择的语言应用到进程默认 Locale 与资源配置，并保存下来供之后创建的页面（wrapContext）使用。
 */
public class LocaleHelper {

    private static final String PREFS_NAME = "fs_locale";
    private static final String KEY_LOCALE = "locale_tag";

    /**
     * @param tag     语言标签，如 "zh-CN"、"en"（也接受 "zh_CN"）
     * @param persist 是否保存，保存后 wrapContext 会对新页面应用该语言
     */
    public static void applyLocale(Context context, String tag, boolean persist) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag.replace('_', '-'));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        if (persist) {
            prefs(context).edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        }
    }

    /**
     * 返回应用了已保存语言的 Context；未保存过语言时返回原 Context。
     */
    public static Context wrapContext(Context base) {
        String tag = prefs(base).getString(KEY_LOCALE, null);
        if (TextUtils.isEmpty(tag)) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
