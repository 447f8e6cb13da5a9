/*
 * Bridges locale handling to JavaScript: a synchronous call reads the default language tag, and an
 * asynchronous call applies a chosen locale through LocaleHelper using the application context.
 */
package com.jd.fs.app.idoga.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jd.fs.idoga.base.locale.LocaleHelper;

import java.util.Locale;

public class RnFsNativeLocaleModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    @Override
    @NonNull
    public String getName() {
        return "FsNativeLocaleUtil";
    }

    /**
     * Blocking synchronous, so JavaScript gets the string directly rather than a promise; the tag
     * is BCP 47, for example "zh-CN".
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSystemLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    @ReactMethod()
    public void setLocale(String localeName) {
        // The application context is used so that the locale is applied at app level rather than
        // to one activity.
        Context applicationContext = reactContext.getApplicationContext();
        LocaleHelper.applyLocale(applicationContext, localeName, true);
    }

    public RnFsNativeLocaleModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
}
