/*
 * Robolectric test of the i18n fetcher module's file helpers and constants. writeLocalJsonFile
 * answers code 0, and readLocalJsonFile returns the same JSON text as data. A missing path answers
 * code 1. With no external cache directory, the externalRootPath constant falls back to the parent
 * of the internal cache directory.
 */
package com.jd.fs.i18n.fetcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNJdFsI18nRnFetcherModuleTest {
    /**
     * Both promise callbacks store their first argument in this single slot, and each assertion
     * reads the latest one.
     */
    private final Object[] answer = new Object[1];

    private PromiseImpl promise() {
        return new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args[0]);
    }
    /**
     * JUnit makes a new test instance per test, so each test gets its own module on the
     * Robolectric application.
     */
    private final RNJdFsI18nRnFetcherModule module =
            new RNJdFsI18nRnFetcherModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @Test
    public void writtenJsonReadsBackAndMissingFileAnswersCodeOne() {
        // The path lies under an i18n subdirectory of filesDir, which need not exist before the
        // write.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "i18n/en.json").getPath();
        WritableMap data = Arguments.createMap();
        data.putString("jsonPath", path);
        data.putString("jsonContent", "{\"a\":1}");
        module.writeLocalJsonFile(data, promise());
        assertEquals(0, ((ReadableMap) answer[0]).getInt("code"));

        module.readLocalJsonFile(path, promise());
        assertEquals("{\"a\":1}", ((ReadableMap) answer[0]).getString("data"));

        // The same path with a suffix that was never written answers code 1 instead of data.
        module.readLocalJsonFile(path + ".missing", promise());
        assertEquals(1, ((ReadableMap) answer[0]).getInt("code"));
    }

    @Test
    public void constantsWithoutExternalStorageGiveTheAppRoot() {
        // getApplicationContext returns the wrapper itself, so the module sees the null external
        // cache directory, as when external storage is not mounted.
        Context unmounted = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        RNJdFsI18nRnFetcherModule module = new RNJdFsI18nRnFetcherModule(new ReactApplicationContext(unmounted));
        // The parent of the internal cache directory is the app's data root.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getParent(), module.getConstants().get("externalRootPath"));
    }
}
