/*
 * Robolectric test of two stat helpers. SequenceId generates a 37-character hex id with a check
 * digit, stores it in the jd_stat_kv preferences and returns the same id on the next call.
 * ErrorReportBridge passes reports to the installed reporter only after it is enabled.
 */
package com.jd.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.stat.common.SequenceId;
import com.jd.stat.security.ErrorReportBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatCommonTest {

    @Test
    public void sequenceIdIsStoredAndCarriesItsCheckDigit() {
        String id = SequenceId.getSequenceId();
        assertEquals(37, id.length());
        assertEquals(id, RuntimeEnvironment.getApplication()
                .getSharedPreferences("jd_stat_kv", Context.MODE_PRIVATE).getString("sequenceId", null));
        // Even places count as they are, odd places doubled (digits of the double summed); with the
        // check digit at place 36 the whole sum is a multiple of 16.
        int sum = 0;
        for (int i = 0; i < id.length(); i++) {
            // Each character is read as one hex digit, so any non-hex character would throw
            // NumberFormatException.
            int v = Integer.parseInt(String.valueOf(id.charAt(i)), 16);
            // Example: v = 9 at an odd place doubles to 18, which adds 18 / 16 + 18 % 16 = 1 + 2 =
            // 3.
            sum += i % 2 == 0 ? v : (v * 2) / 16 + (v * 2) % 16;
        }
        assertEquals(0, sum % 16);
        // A second call returns the stored id instead of making a new one.
        assertEquals(id, SequenceId.getSequenceId());
    }

    @Test
    public void errorReportReachesTheReporterOnlyWhenEnabled() {
        List<String> got = new ArrayList<>();
        // The reporter records each report as "code:msg".
        ErrorReportBridge.setErrorReporter((code, msg, function, info) -> got.add(code + ":" + msg));
        // Sent before enabling, so this report is expected to be dropped, leaving only "2:on".
        ErrorReportBridge.reportError(1, "off", "f", "");
        ErrorReportBridge.setEnabled(true);
        ErrorReportBridge.reportError(2, "on", "f", "");
        assertEquals(1, got.size());
        assertTrue(got.contains("2:on"));
    }
}
