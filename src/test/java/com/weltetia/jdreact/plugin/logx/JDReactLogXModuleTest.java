/*
 * Checks that JDReactLogXModule.info writes one encrypted entry to today's LogX file. The writer
 * is flushed before and after the call so the new line can be counted. The line is then decrypted
 * with LogX's configured AES key and IV, and the plain text must hold both the tag and the
 * message.
 */
package com.weltetia.jdreact.plugin.logx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.weltetia.sdk.talos.LogX;
import com.weltetia.sdk.talos.inner.utils.DateFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class JDReactLogXModuleTest {

    @Test
    public void infoWritesAnEntryToTodaysLogFileThroughLogX() throws Exception {
        // LogX was started by MainApplication
        JDReactLogXModule module = new JDReactLogXModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        LogX.core.logWriter.flush(); // the start's own entries
        File file = LogX.core.getLogFile(DateFormats.day(System.currentTimeMillis()));
        // The line count before the call marks where the new entry will be.
        int before = file.exists() ? Files.readAllLines(file.toPath()).size() : 0;

        module.info("rn-order", "order 42 opened");
        // Flushing forces the buffered entry onto disk before the file is read.
        LogX.core.logWriter.flush();

        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(before + 1, lines.size());
        // Each line is Base64 (NO_WRAP) of AES/CBC/PKCS5 ciphertext under LogX's own key and IV.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LogX.core.config.getAesKey(), "AES"),
                new IvParameterSpec(LogX.core.config.getAesIv()));
        String entry = new String(cipher.doFinal(Base64.decode(lines.get(before), Base64.NO_WRAP)), StandardCharsets.UTF_8);
        // The decrypted entry is passed as the failure message so a mismatch shows its full text.
        assertTrue(entry, entry.contains("rn-order") && entry.contains("order 42 opened"));
    }
}
