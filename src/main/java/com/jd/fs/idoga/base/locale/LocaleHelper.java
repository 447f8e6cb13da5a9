/*
 * Keeps the chosen language as a language tag in a private SharedPreferences file. applyLocale
 * switches the running process and can save the tag. wrapContext reads the tag back, so each new
 * activity starts from a context configured with it, or from the untouched context when none was
 * saved.
 */
package com.jd.fs.idoga.base.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用语言：保存用户选择的语言，并应用到 Context（未选择时跟随系统）
 */
public class LocaleHelper {

    private static final String PREFS = "fs_locale";
    private static final String KEY_LOCALE = "locale";

    /**
     * 返回按所选语言配置的 Context，供 attachBaseContext 使用
     */
    public static Context wrapContext(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LOCALE, null);
        // With nothing saved, the context is returned as is and the app follows the system
        // language.
        if (TextUtils.isEmpty(tag)) {
            return context;
        }
        // The configuration is copied so that the base context's own resources stay unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 切换语言（如 "zh-CN"、"en"），persist 为 true 时保存以便之后的页面使用
     */
    public static void applyLocale(Context context, String localeName, boolean persist) {
        // Forms with an underscore, such as zh_CN, become zh-CN first, because forLanguageTag
        // reads only hyphen-separated tags.
        Locale locale = Locale.forLanguageTag(localeName.replace('_', '-'));
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // This changes the given context's resources in place and also sets the JVM default locale
        // above.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        if (persist) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            // The normalised tag is stored, so zh_CN is saved as zh-CN. apply writes the file
            // asynchronously.
            editor.putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        }
    }
}
