/*
 * Drives JDRNMarkManager through one page load and reads back the entry it writes through LogX. A
 * JDReactHelper callback turns performance tracking on for "order-page" only. The test then marks
 * the start, sends the JS bundle start and end markers through ReactMarker, and calls drawView and
 * reportData. Flushing the LogX writer before and after makes the new line countable. The line is
 * decrypted with LogX's configured AES key and IV, and the timing record is checked for strictly
 * increasing stages.
 */
package com.weltetia.common.jdreactFramework.utils.performance;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.jd.fs.app.idoga.hotUpgrade.JDReactExtendHelperCallback;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.inner.utils.DateFormats;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class JDRNMarkManagerTest {

    @Test
    public void pageLoadTimingReachesTheMonitorUpload() throws Exception {
        // The callback answers true only for "order-page"; other module names stay untracked.
        JDReactHelper.newInstance().setJDReactHelperCallback(new JDReactExtendHelperCallback() {
            @Override
            public boolean isOpenPerformance(String moduleName) {
                return "order-page".equals(moduleName);
            }
        });
        LogX.core.logWriter.flush(); // the start's own entries
        File file = LogX.core.getLogFile(DateFormats.day(System.currentTimeMillis()));
        // Counting the lines already written means the new entry is the line at index before.
        int before = file.exists() ? Files.readAllLines(file.toPath()).size() : 0;

        JDRNMarkManager manager = JDRNMarkManager.getInstance();
        manager.startPerformance("order-page");
        // The 5 ms pauses keep consecutive millisecond timestamps apart, which the strict
        // comparisons at the end need.
        Thread.sleep(5);
        // Markers sent through ReactMarker reach the manager as the JS bundle start and end
        // stages.
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_START, null, 0);
        Thread.sleep(5);
        ReactMarker.logMarker(ReactMarkerConstants.RUN_JS_BUNDLE_END, null, 0);
        Thread.sleep(5);
        manager.drawView("order-page", false);
        // reportData is expected to write exactly one line for the page, as the next assertion
        // checks.
        manager.reportData("order-page");
        LogX.core.logWriter.flush();

        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(before + 1, lines.size());
        // Each log line is Base64 (NO_WRAP) of AES/CBC/PKCS5 ciphertext, so it is decoded first
        // and then decrypted into a JSON entry.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LogX.core.config.getAesKey(), "AES"),
                new IvParameterSpec(LogX.core.config.getAesIv()));
        JSONObject entry = new JSONObject(new String(cipher.doFinal(Base64.decode(lines.get(before), Base64.NO_WRAP)), StandardCharsets.UTF_8));
        // The record is nested twice: field "c" holds a JSON string whose "m" field is itself the
        // JSON timing record.
        JSONObject record = new JSONObject(new JSONObject(entry.getString("c")).getString("m"));
        assertEquals("order-page", record.getString("moduleName"));
        long start = record.getLong("startTime");
        long jsStart = record.getLong("preLoadEnd");
        long jsEnd = record.getLong("jsLoadEnd");
        long mounted = record.getLong("mountEnd");
        // Each stage must come strictly after the one before: start, preLoadEnd, jsLoadEnd, then
        // mountEnd.
        assertEquals(true, start < jsStart && jsStart < jsEnd && jsEnd < mounted);
    }
}
