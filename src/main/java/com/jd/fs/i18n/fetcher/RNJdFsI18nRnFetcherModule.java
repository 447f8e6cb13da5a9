/*
 * Exposes the device locale and local JSON file access to React Native under the name
 * RNJdFsI18nRnFetcher. getConstants publishes externalRootPath, which is the parent directory of
 * the cache dir in use. The read and write methods delegate to JsonFileHelper and resolve the
 * promise through ResultReturnUtils with a numeric code: 0 for success, 1 when the read target is
 * missing, and -1 for any other error.
 */
package com.jd.fs.i18n.fetcher;

import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jd.fs.androidutil.ResultReturnUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RNJdFsI18nRnFetcherModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public RNJdFsI18nRnFetcherModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }
  private Locale getSystemLocale() {
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Resources.getSystem reads the system configuration, and the first entry of its locale list
      // is the user's top preference. Below API 24 no locale list exists, so the process default
      // locale is used.
      locale = Resources.getSystem().getConfiguration().getLocales().get(0);
    } else {
      locale = Locale.getDefault();
    }
    return locale;
  }
  @Override
  @Nullable
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    File externalCacheDir = this.reactContext.getExternalCacheDir();
    // getExternalCacheDir can return null when shared storage is unavailable, so the internal
    // cache dir is used as a fallback. The published path is the parent of whichever cache dir is
    // chosen, so JS receives a different root depending on storage state.
    if (externalCacheDir == null) {
      externalCacheDir = this.reactContext.getCacheDir();
    }
    File externalRootPathFile = externalCacheDir.getParentFile();
    String absolutePath = externalRootPathFile.getAbsolutePath();
    constants.put("externalRootPath", absolutePath);
    return constants;
  }

  @Override
  public String getName() {
    return "RNJdFsI18nRnFetcher";
  }

  @ReactMethod
  public void getSystemLanguage(Promise promise) {
    try {
      Locale systemLocale = getSystemLocale();
      // toLanguageTag gives the BCP 47 form, such as en-US or zh-Hans-CN.
      promise.resolve(systemLocale.toLanguageTag());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  @ReactMethod
  public void getSystemCountry(Promise promise) {
    try {
      Locale systemLocale = getSystemLocale();
      // getCountry gives the region code, such as CN, or an empty string when the locale has no
      // region.
      String country = systemLocale.getCountry();
      promise.resolve(country);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void readLocalJsonFile(String jsonPath, Promise promise) {
    try {
      String jsonContent = JsonFileHelper.readJsonFile(jsonPath);
      ResultReturnUtils.resolveString(promise,0,"成功",jsonContent);
    } catch (FileNotFoundException fileNotFoundException) {
      ResultReturnUtils.resolveMessage(promise,1,"json文件不存在");
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise,-1,e);
    }
  }

  @ReactMethod
  public void writeLocalJsonFile(ReadableMap data,Promise promise) {
    try {
      String jsonPath = data.getString("jsonPath");
      String jsonContent = data.getString("jsonContent");
      // Errors from missing map keys or from a failed file recreation land in the catch below and
      // resolve with -1.
      boolean isSuccess = JsonFileHelper.writeJsonFile(jsonPath, jsonContent);
      if (isSuccess){
        ResultReturnUtils.resolveMessage(promise,0,"成功");
      } else {
        ResultReturnUtils.resolveMessage(promise,-1,"失败");
      }
    } catch (Exception e) {
      e.printStackTrace();
      ResultReturnUtils.resolveException(promise,-1,e);
    }
  }

}
