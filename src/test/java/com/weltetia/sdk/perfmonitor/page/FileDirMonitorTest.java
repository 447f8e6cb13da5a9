/*
 * Checks that FileDirMonitor, once its main-looper setup has run, sends exactly one size report
 * when an activity stops, and that a direct reportSizes call right after that adds no second
 * report.
 */
package com.weltetia.sdk.perfmonitor.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.weltetia.sdk.perfmonitor.PerfMonitorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDirMonitorTest {
    @Test
    public void reportsFolderSizesOncePerPeriodWhenTheAppGoesToBackground() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getApplicationInfo().dataDir, "scanned");
        folder.mkdirs();
        // Writes 5000 zero bytes so that the scanned folder's expected size is exactly 5000.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.bin"))) {
            out.write(new byte[5000]);
        }
        List<HashMap<String, String>> reports = new ArrayList<>();
        FileDirMonitor monitor = new FileDirMonitor(context, new PerfMonitorConfig(reports::add));
        // Runs whatever the constructor queued on the main looper before the activity stops.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
        Robolectric.buildActivity(Activity.class).setup().stop();

        assertEquals(1, reports.size());
        HashMap<String, String> report = reports.get(0);
        assertEquals("11", report.get("typeId"));
        // Only a lower bound, since the total may count more than the scanned folder.
        assertTrue(Long.parseLong(report.get("totalAppSize")) >= 5000);
        // Quotes inside root arrive escaped as backslash-quote, as in a JSON string, and the
        // message argument prints root on failure.
        assertTrue(report.get("root"), report.get("root").contains("{\\\"name\\\":\\\"scanned\\\",\\\"size\\\":5000}"));

        monitor.reportSizes();
        assertEquals(1, reports.size());
    }
}
