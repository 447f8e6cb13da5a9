package com.weltetia.sdk.talos.inner;

import android.util.Base64;

import com.weltetia.sdk.talos.LogXConfig;
import com.weltetia.sdk.talos.inner.utils.DateFormats;
import com.weltetia.sdk.talos.inner.utils.TalosLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the queue that LogX fills, the writer that appends it to one file per day under the
 * strategy's cache path, and the upload handler. Each line of a file is one record, AES-CBC
 * encrypted with the key and IV of the config and Base64-encoded.
 */
public class LogCore {

    public static volatile LogCore instance;

    public final LogXConfig config;
    public final ConcurrentLinkedQueue<LogEntry> writeQueue = new ConcurrentLinkedQueue<LogEntry>();
    public final LogWriter logWriter;
    public final UploadHandler uploadHandler;

    public LogCore(LogXConfig config) {
        if (config == null || !config.isConfigValid()) {
            throw new IllegalArgumentException("LogX config is not valid");
        }
        this.config = config;
        this.logWriter = new LogWriter();
        this.uploadHandler = new UploadHandler(this);
    }

    public File getLogDir() {
        return new File(config.getCachePath());
    }

    /**
     * The file of a day, named after the day as the upload calls give it.
     */
    public File getLogFile(String day) {
        return new File(getLogDir(), day + ".log");
    }

    public class LogWriter {

        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void notifyNewLog() {
            executor.execute(this::flush);
        }

        /**
         * Writes out every queued entry; the upload calls it first, so a day's file holds all
         * entries logged before the upload was asked for.
         */
        public synchronized void flush() {
            LogEntry entry;
            while ((entry = writeQueue.poll()) != null) {
                if (entry.type != LogEntry.Type.WRITE || entry.record == null) {
                    continue;
                }
                File file = getLogFile(DateFormats.day(entry.record.createTime));
                if (file.length() >= config.getMaxLogSizeBytes()) {
                    continue;
                }
                try {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file, true)) {
                        out.write((encrypt(entry.record.toLine()) + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    TalosLogger.error("write log failed: " + e);
                }
            }
        }
    }

    public String encrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.getAesKey(), "AES"),
                new IvParameterSpec(config.getAesIv()));
        return Base64.encodeToString(cipher.doFinal(line.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
