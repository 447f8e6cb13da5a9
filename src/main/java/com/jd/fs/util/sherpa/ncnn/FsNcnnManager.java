/*
 * Records 16 kHz mono 16-bit PCM from the microphone, writes it into a WAV file under a per-day
 * folder, feeds the same samples to a sherpa-ncnn streaming recognizer, and pushes partial results
 * to React Native JS as events. initRecognizer builds the recognizer, sets the audio root folder
 * and starts a background sweep of older day folders. startRecording opens an AudioRecord, creates
 * the WAV file with a zero-size header and starts a thread running captureLoop. stop clears the
 * recording flag, joins that thread, releases the recorder, closes the file, patches the header
 * sizes, resolves the promise with the collected text and file path, and then resets state. Fields
 * shared between the capture thread and callers are guarded by lock, and the volatile recording
 * flag ends the loop.
 */
package com.jd.fs.util.sherpa.ncnn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.jd.fs.androidutil.ResultReturnUtils;
import com.k2fsa.sherpa.ncnn.DecoderConfig;
import com.k2fsa.sherpa.ncnn.FeatureExtractorConfig;
import com.k2fsa.sherpa.ncnn.ModelConfig;
import com.k2fsa.sherpa.ncnn.RecognizerConfig;
import com.k2fsa.sherpa.ncnn.SherpaNcnn;
import com.k2fsa.sherpa.ncnn.SherpaNcnnKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One shared instance is reached through getInstance. Recorder, file, recognizer and result state
 * all live in public fields, and the ones the capture thread also reads are touched under lock.
 */
public class FsNcnnManager {
    public static String TAG = "FsNcnnManager";
    public static FsNcnnManager instance;
    public final boolean available = true;

    /**
     * The same rate is written into the WAV header and used to size capture buffers; the
     * recognizer's feature extractor is configured separately with 16000.0f in initRecognizer, so
     * both must change together.
     */
    public final int sampleRate = 16000;
    public final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Volatile so the while check in captureLoop sees stop()'s write without holding lock.
     */
    public volatile boolean recording = false;
    /**
     * Guards audioRecord, outputStream, recognizer and the result fields, and keeps stop and reset
     * from running while captureLoop is feeding and decoding samples.
     */
    public final Object lock = new Object();

    /**
     * Incremented by sendResult for each event whose text is not blank; zeroed by startRecording
     * and resetRecognizer.
     */
    public int resultCount = 0;
    public String resultText = "";
    /**
     * lastText and lastEndpoint hold what was last emitted, so sendResult can skip repeats; only
     * startRecording clears them.
     */
    public String lastText = "";
    public boolean lastEndpoint = false;

    // 录音与识别
    public AudioRecord audioRecord;
    public SherpaNcnn recognizer;
    public Thread recordThread;

    // 音频文件
    public FileOutputStream outputStream;
    public File audioFile;
    /**
     * Returned to JS by startRecording and stop; set to "" by resetRecognizer.
     */
    public String audioFilePath = "";

    // 日期目录名与文件名时间格式
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * File names carry only hour-minute-second, so a second recording started in the same second
     * of the same day gets the same name, and its FileOutputStream truncates the first file.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH-mm-ss", Locale.getDefault());

    // 音频根目录
    public File audioDir;

    public FsNcnnManager() {

    }

    /**
     * Creates the instance on first use, checking again inside the class lock so two threads
     * racing here do not both construct one.
     */
    public static FsNcnnManager getInstance() {
        if (instance == null) {
            synchronized (FsNcnnManager.class) {
                if (instance == null) {
                    instance = new FsNcnnManager();
                }
            }
        }
        return instance;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * <pre>
     * 在后台线程中清理过期音频文件
     * </pre>
     */
    public final void startAsyncCleanup() {
        // The directory walk runs on its own thread, so initRecognizer returns without waiting for
        // it; any exception is logged and dropped.
        new Thread(() -> {
            try {
                LogUtils.d(TAG, "开始异步清理过期音频文件...");
                String result = cleanupExpiredAudio();
                LogUtils.d(TAG, "异步清理完成: " + result);
            } catch (Exception e) {
                LogUtils.e(TAG, "异步清理音频文件失败: " + e.getMessage());
            }
        }).start();
    }

    //----------------------------------------------------------------------------------------------

    /**
     * <pre>
     * 创建并初始化 AudioRecord
     * </pre>
     * @param source 音频源
     * @param bufferSize 缓冲区大小（字节）
     * @return AudioRecord，失败时为 null
     */
    @SuppressLint("MissingPermission")
    public final AudioRecord createAudioRecord(int source, int bufferSize) {
        // The constructor can throw for an unsupported source or parameters, or it can return an
        // object that never reached STATE_INITIALIZED. Both cases yield null, and a half-built
        // recorder is released first, so initAudioRecord can try the next source.
        try {
            AudioRecord rec = new AudioRecord(
                    source,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize
            );
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                rec.release();
                return null;
            }
            return rec;
        } catch (Exception e) {
            // 该音频源不可用
        }
        return null;
    }

    /**
     * <pre>
     * 格式化文件大小
     * </pre>
     * @param rawBytes  字节数
     * @return String  带单位的大小
     */
    public final String formatSize(long rawBytes) {
        // Zero or negative sizes return early because log10 of them is negative infinity or NaN.
        if (rawBytes <= 0) return "0 B";

        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Takes the floor of log base 1024. For 1536 bytes the log is about 1.06, so the index is
        // 1 and the result is 1536 / 1024 = "1.50 KB". For 1023 bytes the index is 0, giving
        // "1023.00 B".
        int unitIndex = (int) (Math.log10(rawBytes) / Math.log10(1024));

        double size = rawBytes / Math.pow(1024, unitIndex);

        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f %s", size, units[unitIndex]);
    }

    /**
     * <pre>
     * 获取音频文件统计信息
     * </pre>
     *
     * @return String Статистика
     */
    public String getAudioStats() {
        // Counts only .wav files lying directly inside each subfolder of audioDir. Plain files at
        // the root are skipped. A subfolder whose listing fails still counts in the folder total
        // but gets no line of its own.
        if (audioDir == null || !audioDir.exists()) {
            return "音频目录不存在";
        }

        StringBuilder stats = new StringBuilder();
        try {
            // listFiles returns null on an I/O error or when the path is not a directory.
            File[] dirs = audioDir.listFiles();
            if (dirs == null) return "音频目录为空";

            int totalFiles = 0;
            long totalSize = 0;
            int totalDirs = 0;

            stats.append("音频文件统计：\n");

            for (File dir : dirs) {
                if (!dir.isDirectory()) continue;

                totalDirs++;
                String dirName = dir.getName();
                File[] files = dir.listFiles();

                if (files != null) {
                    int dirFiles = 0;
                    long dirSize = 0;

                    for (File file : files) {
                        if (file.isFile() && file.getName().endsWith(".wav")) {
                            dirFiles++;
                            dirSize += file.length();
                            totalFiles++;
                            totalSize += file.length();
                        }
                    }

                    // Each line reads "<folder>: <n>个文件, <size>". For example, two files of 32044
                    // bytes give "2个文件, 62.59 KB".
                    stats.append(dirName).append(": ").append(dirFiles).append("个文件, ")
                            .append(formatSize(dirSize)).append("\n");
                }
            }

            stats.append("\n总计：\n")
                    .append("目录数: ").append(totalDirs).append("\n")
                    .append("文件数: ").append(totalFiles).append("\n")
                    .append("总大小: ").append(formatSize(totalSize));

        } catch (Exception e) {
            LogUtils.e(TAG, "获取音频文件统计失败: " + e.getMessage());
            return "获取统计信息失败: " + e.getMessage();
        }

        return stats.toString();
    }

    /**
     * <pre>
     * 清理过期的音频文件（只保留今天和昨天的目录）
     * </pre>
     *
     * @return String Результат очистки
     */
    public String cleanupExpiredAudio() {
        LogUtils.d(TAG, "开始清理音频文件...");

        // Nothing is deleted when initAudioDir has not set audioDir or the folder is gone.
        if (audioDir == null || !audioDir.exists()) {
            return "音频目录不存在，无需清理";
        }

        StringBuilder result = new StringBuilder();
        try {
            // 按日期命名的子目录
            File[] dateDirs = audioDir.listFiles();
            if (dateDirs == null) {
                return "音频目录为空";
            }

            // Yesterday is found by subtracting exactly 24 hours of milliseconds from now and
            // formatting that moment with the same day pattern used to name folders.
            long currentTime = System.currentTimeMillis();
            String todayStr;
            String yesterdayStr;
            // Locks on dateFormat because createDayDirectory formats with the same shared
            // SimpleDateFormat, which keeps internal state while formatting.
            synchronized (dateFormat) {
                todayStr = dateFormat.format(new Date(currentTime));
                yesterdayStr = dateFormat.format(new Date(currentTime - 24 * 60 * 60 * 1000));
            }

            LogUtils.d(TAG, "今天: " + todayStr + ", 昨天: " + yesterdayStr);

            int deletedFiles = 0;
            long freedSpace = 0;

            for (File dateDir : dateDirs) {
                if (!dateDir.isDirectory()) continue;

                String dirName = dateDir.getName();

                // Any folder whose name is not exactly today's or yesterday's string is removed,
                // including folders whose names are not dates at all.
                if (!dirName.equals(todayStr) && !dirName.equals(yesterdayStr)) {
                    LogUtils.d(TAG, "删除过期目录: " + dirName);

                    // Every entry is deleted, not only .wav files. File.delete removes a folder
                    // only when it is empty, so a nested non-empty folder survives, and so does
                    // its parent.
                    File[] audioFiles = dateDir.listFiles();
                    if (audioFiles != null) {
                        for (File audioFile : audioFiles) {
                            // The length is read before deleting, because a deleted file reports a
                            // length of 0.
                            long fileSize = audioFile.length();
                            if (audioFile.delete()) {
                                deletedFiles++;
                                freedSpace += fileSize;
                                LogUtils.i(TAG, "删除文件: " + audioFile.getName());
                            }
                        }
                    }

                    // 删除已清空的目录
                    if (dateDir.delete()) {
                        LogUtils.d(TAG, "删除目录: " + dirName);
                    }
                } else {
                    LogUtils.d(TAG, "保留目录: " + dirName);
                }
            }

            result.append("清理完成！\n");
            result.append("删除文件数: ").append(deletedFiles).append("\n");
            result.append("释放空间: ").append(formatSize(freedSpace));

            LogUtils.d(TAG, "音频文件清理完成，删除文件: " + deletedFiles +
                    ", 释放空间: " + formatSize(freedSpace));

        } catch (Exception e) {
            LogUtils.e(TAG, "清理音频文件失败: " + e.getMessage());
            result.append("清理失败: ").append(e.getMessage());
        }

        return result.toString();
    }

    /**
     * <pre>
     * 获取识别结果
     * </pre>
     *
     * @return String Результат распознавания
     */
    public final String getRecognizedText() {
        // Each call appends the recognizer's current text to resultText. Blank text is skipped,
        // and on a failure the text gathered so far is returned. resultText is cleared only by
        // startRecording and resetRecognizer.
        synchronized (lock) {
            if (recognizer != null) {
                try {
                    // Reads the recognizer's current hypothesis, which captureLoop has been
                    // decoding into.
                    String currentText = recognizer.getText();
                    if (currentText != null && !currentText.trim().isEmpty()) {
                        resultText += currentText;
                    }
                } catch (Exception e) {
                    // 获取失败时返回已有结果
                }
            }
        }
        return resultText;
    }

    /**
     * <pre>
     * 创建当天的日期目录
     * </pre>
     * @return File Каталог текущего дня
     */
    public final File createDayDirectory() {
        // Returns null until initAudioDir has set audioDir, for example when external storage was
        // unavailable; createAudioFile turns that into a failed start.
        if (audioDir == null) return null;

        String dateStr;
        synchronized (dateFormat) {
            dateStr = dateFormat.format(new Date());
        }
        File dateDir = new File(audioDir, dateStr);

        if (!dateDir.exists()) {
            // The mkdirs result is ignored here; createAudioFile checks again that the folder
            // exists.
            dateDir.mkdirs();
        }

        return dateDir;
    }

    /**
     * <pre>
     * 初始化音频根目录
     * </pre>
     * @param reactContext React上下文
     */
    public final void initAudioDir(ReactContext reactContext) {
        try {
            // getExternalFilesDir(null) is the app-specific external folder, and it is null when
            // shared storage is not available.
            File externalDir = reactContext.getExternalFilesDir(null);
            if (externalDir != null) {
                // All day folders live under this root, and both the cleanup and the stats walk
                // start from it.
                audioDir = new File(externalDir, "sherpa_audio");
                if (!audioDir.exists()) {
                    boolean result = audioDir.mkdirs();
                    LogUtils.d(TAG, "音频目录创建结果: " + result + ", 路径: " + audioDir.getAbsolutePath());
                } else {
                    LogUtils.d(TAG, "音频目录已存在: " + audioDir.getAbsolutePath());
                }
            } else {
                LogUtils.e(TAG , "无法获取外部存储目录");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "初始化音频目录失败: " + e.getMessage());
        }
    }

    /**
     * <pre>
     * 创建新的音频文件
     * </pre>
     * @param reactContext React上下文
     * @return String 音频文件路径
     */
    public final String createAudioFile(ReactContext reactContext) {
        // Runs under lock because audioFile and outputStream are also read by captureLoop and
        // replaced by stop and resetRecognizer.
        synchronized (lock) {
            try {
                File dayDir = createDayDirectory();
                if (dayDir == null) return null;

                if (!dayDir.exists()) {
                    if (!dayDir.mkdirs()) {
                        return null;
                    }
                }

                // 文件名：sherpa_recording_时-分-秒.wav
                String timeStr = timeFormat.format(new Date());
                String fileName = "sherpa_recording_" + timeStr + ".wav";

                audioFile = new File(dayDir, fileName);
                audioFilePath = audioFile.getAbsolutePath();
                // Creates the file, or truncates an existing one with the same name. The header
                // goes in straight away, so captureLoop's PCM bytes start at offset 44, which
                // updateWavHeader relies on.
                outputStream = new FileOutputStream(audioFile);

                // 写入WAV文件头
                writeWavHeader();
                return audioFilePath;
            } catch (IOException e) {
                // On an I/O failure, including a failed header write, the stream is closed and
                // cleared so captureLoop will not write to it. audioFile and audioFilePath keep
                // the new values.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                    outputStream = null;
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    //----------------------------------------------------------------------------------------------

    /**
     * <pre>
     * wav 写一个“待填”文件头（size 先占位 0）
     * </pre>
     */
    public final void writeWavHeader() throws IOException {
        // Builds the standard 44-byte PCM header. The RIFF size at offset 4 and the data size at
        // offset 40 stay 0 until updateWavHeader fills them in once recording has stopped.
        byte[] header = new byte[44];
        byte[] riff = "RIFF".getBytes();
        System.arraycopy(riff, 0, header, 0, 4);
        putIntLE(0, header, 4); // size placeholder
        byte[] wave = "WAVE".getBytes();
        System.arraycopy(wave, 0, header, 8, 4);
        byte[] fmt = "fmt ".getBytes();
        System.arraycopy(fmt, 0, header, 12, 4);
        // The fmt chunk is 16 bytes long, with format 1 meaning uncompressed PCM.
        putIntLE(16, header, 16); // Subchunk1Size
        putShortLE((short) 1, header, 20); // PCM
        putShortLE((short) 1, header, 22); // mono
        putIntLE(sampleRate, header, 24); // Sample rate
        // Bytes per second = rate × bits × channels / 8 = 16000 × 16 × 1 / 8 = 32000.
        int byteRate = sampleRate * 16 * 1 / 8;
        putIntLE(byteRate, header, 28); // Byte rate
        // Bytes per sample frame = 1 channel × 2 bytes = 2.
        putShortLE((short) 2, header, 32); // Block align
        putShortLE((short) 16, header, 34); // Bits per sample
        byte[] data = "data".getBytes();
        System.arraycopy(data, 0, header, 36, 4);
        putIntLE(0, header, 40); // Subchunk2Size placeholder
        outputStream.write(header);
    }

    /**
     * <pre>
     * 更新WAV文件头，在停止录制时调用
     * </pre>
     */
    public final void updateWavHeader() {
        // stop calls this after closing outputStream, so every written byte is counted in the file
        // length. The lock is re-entrant, so calling it while already holding lock is fine.
        synchronized (lock) {
            if (audioFile == null || !audioFile.exists()) return;

            try {
                long fileSize = audioFile.length();
                // A file shorter than 44 bytes lacks a complete header, so there is nothing to
                // patch.
                if (fileSize < 44) {
                    return;
                }

                // 数据大小 = 文件大小 - 44字节文件头
                int dataSize = (int) (fileSize - 44);

                // 以 Little Endian 写入 RIFF 块大小和 data 块大小
                try (RandomAccessFile raf = new RandomAccessFile(audioFile, "rw")) {
                    raf.seek(4);
                    // The RIFF size excludes the 8 bytes of the "RIFF" tag and the size field
                    // itself. One second of audio gives a 32044-byte file, a RIFF size of 32036
                    // and a data size of 32000.
                    writeIntLE(raf, (int) (fileSize - 8));
                    raf.seek(40);
                    writeIntLE(raf, dataSize);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * <pre>
     * 将32位整数写入RandomAccessFile（Little Endian）
     * </pre>
     */
    public final void writeIntLE(RandomAccessFile raf, int value) throws IOException {
        // RandomAccessFile.writeInt writes big-endian, so the bytes are written one at a time,
        // lowest first, as WAV requires. raf.write keeps only the low 8 bits. For example, 32036
        // (0x7D24) is written as 24 7D 00 00.
        raf.write(value & 0xFF);
        raf.write((value >> 8) & 0xFF);
        raf.write((value >> 16) & 0xFF);
        raf.write((value >> 24) & 0xFF);
    }


    /**
     * <pre>
     * 检查录音权限并初始化 AudioRecord
     * </pre>
     */
    @SuppressLint("MissingPermission")
    public boolean initAudioRecord(ReactContext reactContext) {
        try {
            // Without RECORD_AUDIO granted, constructing the recorder would fail, so the method
            // returns false before trying.
            int permission = ContextCompat.checkSelfPermission(
                    reactContext, Manifest.permission.RECORD_AUDIO);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                LogUtils.w(TAG, "没有麦克风权限");
                return false;
            }

            // getMinBufferSize reports failure as a negative error code, and such a value cannot
            // serve as a buffer size.
            int bufferSize = AudioRecord.getMinBufferSize(
                    sampleRate, channelConfig, audioFormat);

            if (bufferSize <= 0) {
                return false;
            }

            // Any earlier recorder is released before a new one is made, so repeated starts do not
            // hold native audio resources. Twice the minimum buffer is requested for headroom
            // against read stalls.
            synchronized (lock) {
                if (audioRecord != null) {
                    try { audioRecord.release(); } catch (Exception e) {}
                    audioRecord = null;
                }
                // 优先使用 VOICE_RECOGNITION，失败时回退 MIC
                audioRecord = createAudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, bufferSize * 2);

                // Some devices cannot open VOICE_RECOGNITION; in that case createAudioRecord
                // returned null and the plain MIC source is tried instead.
                if (audioRecord == null) {
                    LogUtils.w(TAG, "VOICE_RECOGNITION 不可用，回退 MIC");
                    audioRecord = createAudioRecord(MediaRecorder.AudioSource.MIC, bufferSize * 2);
                }

                if (audioRecord == null) {
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            // Any unexpected exception releases whatever recorder was assigned, leaving
            // audioRecord null for the next attempt.
            synchronized (lock) {
                if (audioRecord != null) {
                    try { audioRecord.release(); } catch (Exception ignode) {}
                    audioRecord = null;
                }

                return false;
            }

        }

    }

    /**
     * Инициализация по умолчанию
     */
    public void initRecognizerDefault(ReactContext context) {
        // Uses 2.5 for both endpoint rules.
        initRecognizer(context, 2.5f, 2.5f);
    }

    /**
     * Инициализация распознавателя
     * @param context Контекст
     * @param rule1 Параметр 1
     * @param rule2 Параметр 2
     */
    public void initRecognizer(ReactContext context, float rule1, float rule2) {
        LogUtils.d(TAG, "初始化语音识别器...");

        LogUtils.d(TAG, "feat=16k/80, decoder=modified_beam_search/4, " +
                "endpoint rule1=" + rule1 + " rule2=" + rule2);

        // The 16000 Hz sampling rate must match the sampleRate field, because captureLoop passes
        // samples without resampling; 80 is the feature dimension.
        FeatureExtractorConfig featConfig = SherpaNcnnKt.getFeatureExtractorConfig(16000.0f, 80);
        ModelConfig modelConfig = SherpaNcnnKt.getModelConfig(true);
        DecoderConfig decoderConfig = SherpaNcnnKt.getDecoderConfig("modified_beam_search", 4);

        // Endpoint detection is enabled, so isEndpoint can turn true in captureLoop and be
        // forwarded to JS.
        RecognizerConfig cfg = new RecognizerConfig(
                featConfig,
                modelConfig,
                decoderConfig,
                true,   // enableEndpoint
                rule1,  // endpoint.rule1
                rule2,  // endpoint.rule2
                200.0f,
                "",
                1.5f
        );

        // Model files are loaded through the AssetManager. The audio root is set up after this,
        // and the cleanup starts only after that, because cleanup reads audioDir.
        recognizer = new SherpaNcnn(cfg, context.getAssets());
        LogUtils.d(TAG, "语音识别器初始化完成");

        // Инициализация директории аудио
        initAudioDir(context);

        // Асинхронная очистка
        startAsyncCleanup();
    }

    /**
     * Логирование состояния рекордера
     * @param context Контекст
     */
    public void logRecorderInit(ReactContext context) {
        LogUtils.d(TAG, "初始化录音器...");
        LogUtils.d(TAG, "音频配置：麦克风输入，单声道，16000Hz，16位PCM");
        LogUtils.d(TAG, "录音器初始化完成");
    }

    /**
     * Запись 16-битного слова в little-endian
     */
    public final void putShortLE(short value, byte[] header, int pos) {
        // Writes the low byte first. For example, 16 is written as 10 00.
        header[pos] = (byte) (value & 0xFF);
        header[pos + 1] = (byte) ((value >> 8) & 0xFF);
    }

    /**
     * Запись 32-битного слова в little-endian
     */
    public final void putIntLE(int value, byte[] header, int pos) {
        // Writes the lowest byte first. For example, 16000 (0x3E80) becomes 80 3E 00 00.
        header[pos] = (byte) (value & 0xFF);
        header[pos + 1] = (byte) ((value >> 8) & 0xFF);
        header[pos + 2] = (byte) ((value >> 16) & 0xFF);
        header[pos + 3] = (byte) ((value >> 24) & 0xFF);
    }

    /**
     * Основной цикл захвата аудио
     */
    public final void captureLoop(ReactContext context) {
        double intervalSeconds = 0.1;
        // 0.1 s × 16000 Hz = 1600 samples per read, so results and volume update about every 100
        // ms.
        int bufferSize = (int) (intervalSeconds * sampleRate);
        short[] buffer = new short[bufferSize];

        while (recording) {
            try {
                // Локальные переменные для потокобезопасности
                AudioRecord record;
                FileOutputStream audioFileStream;
                SherpaNcnn recognizer;

                // Takes the references under lock but does the blocking read outside it, so stop
                // and reset can acquire lock while this thread waits for audio.
                synchronized (lock) {
                    record = audioRecord;
                    audioFileStream = outputStream;
                    recognizer = this.recognizer;
                }

                Integer ret = null;
                if (record != null && record.getState() == AudioRecord.STATE_INITIALIZED) {
                    ret = record.read(buffer, 0, buffer.length);
                }

                // A negative read is an error code and 0 means no data, so both are skipped.
                // Without a recognizer, audio is read but neither saved nor decoded.
                if (ret != null && ret > 0 && recognizer != null) {
                    // Записываем в файл
                    if (audioFileStream != null) {
                        try {
                            // Only the first ret samples are converted, because the buffer's tail
                            // may hold data from an earlier read.
                            byte[] bytes = shortsToBytes(buffer, ret);
                            audioFileStream.write(bytes);
                        } catch (IOException e) {
                        }
                    }

                    // Громкость текущего буфера
                    float volume = computeVolume(buffer, ret);

                    float[] samples = new float[ret];
                    for (int i = 0; i < ret; i++) {
                        // Dividing by 32768 maps 16-bit values into the range -1 to just under 1,
                        // the float range the recognizer takes.
                        samples[i] = buffer[i] / 32768.0f;
                    }

                    synchronized (lock) {
                        // Checks again under lock because stop or resetRecognizer may have run
                        // since the snapshot; the field, not the local copy, is the one used.
                        if (this.recognizer != null && recording) {
                            this.recognizer.acceptSamples(samples);

                            // Декодируем пока готово
                            while (this.recognizer.isReady() && recording) {
                                this.recognizer.decode();
                            }

                            boolean isEndpoint = this.recognizer.isEndpoint();
                            String text = this.recognizer.getText();

                            // sendResult takes lock again, which the re-entrant monitor allows.
                            sendResult(context, text, isEndpoint, volume);
                        }
                    }
                }
            } catch (Exception e) {
                // While recording, an exception skips only that buffer and the loop continues;
                // after stop, it ends the loop.
                if (!recording) {
                    // Нормальное прерывание при остановке
                    break;
                }
            }
        }
    }

    /**
     * Обработка аудио
     */
    private void runCaptureSafely(ReactContext context) {
        try {
            captureLoop(context);
        } catch (Exception e) {
            // Игнорируем исключения, если идет остановка записи
        }
    }

    /**
     * Вычисляет громкость (0..1) по уровню RMS в дБ
     */
    public final float computeVolume(short[] buffer, int len) {
        // With a null buffer or no samples, the volume is 0.
        if (buffer == null || len <= 0) return 0f;
        double sumSquares = 0.0;
        for (int i = 0; i < len; i++) {
            double sample = buffer[i] / 32768.0;
            sumSquares += sample * sample;
        }
        double rms = Math.sqrt(sumSquares / (double) len);
        // The 1e-10 keeps log10 finite on silence. Values from -60 dB up to 0 dB map linearly onto
        // 0..1. For example, an RMS of 0.01 is -40 dB, giving (-40 + 60) / 60 ≈ 0.33. Silence
        // clamps to 0, and full scale gives 1.
        double db = 20.0 * Math.log10(rms + 1e-10);
        double minDb = -60.0;
        double ratio = (db - minDb) / (0.0 - minDb);
        return (float) Math.max(0.0, Math.min(1.0, ratio));
    }

    /**
     * Перевод PCM16 в байты
     */
    public final byte[] shortsToBytes(short[] shorts, int size) {
        // Writes each sample low byte first, which matches the PCM layout declared in the WAV
        // header. For example, -2 (0xFFFE) becomes FE FF.
        byte[] bytes = new byte[size * 2];
        for (int i = 0; i < size; i++) {
            int idx = i * 2;
            bytes[idx] = (byte) (shorts[i] & 0xFF);
            bytes[idx + 1] = (byte) ((shorts[i] >> 8) & 0xFF);
        }
        return bytes;
    }

    /**
     * Останавливает запись и возвращает результат распознавания
     */
    public void stop(ReactContext reactContext, Promise promise) {

        try {
            // 1. 设置录制状态为false
            synchronized (lock) {
                // When recording is already off, the promise resolves with code 0, and the finally
                // block still runs resetRecognizer, clearing audioFilePath and closing any open
                // stream.
                if (!recording) {
                    ResultReturnUtils.resolveMessage(promise, 0, "麦克风已经停止");
                    return;
                }
                recording = false;
            }

            // 2. 停止录制线程（让captureLoop自动退出）
            Thread captureThread = recordThread;
            // Joins without a timeout, so the capture thread has left captureLoop before
            // audioRecord is stopped and released under it. The loop notices the flag at its next
            // check.
            recordThread = null;
            if (captureThread != null) {
                try {
                    captureThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that join cleared, so callers further up can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
            }

            // 3. 安全地关闭AudioRecord（添加状态检查）
            synchronized (lock) {
                if (audioRecord != null) {
                    try {
                        // 先检查状态再停止
                        if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                            audioRecord.stop();
                        }
                        // 始终释放资源
                        audioRecord.release();
                    } catch (Exception e) {
                        // 忽略停止时的异常
                    } finally {
                        audioRecord = null;
                    }
                }
            }

            // 4. 安全关闭文件流
            synchronized (lock) {
                if (outputStream != null) {
                    try {
                        // The stream must be closed before the header is patched, so the file
                        // length includes every byte written. If close throws, the header keeps
                        // its zero sizes.
                        outputStream.close();
                        outputStream = null;

                        // 更新WAV文件头
                        updateWavHeader();
                    } catch (Exception e) {
                    }
                }
            }

            // 5. 获取识别结果
            String finalResult = getRecognizedText();

            // 6. 返回结果
            WritableMap result = Arguments.createMap();
            result.putString("finalResult", finalResult);
            result.putInt("code", 0);
            result.putString("message", "停止记录");
            // Read before the finally block clears audioFilePath.
            result.putString("audioFilePath", audioFilePath != null ? audioFilePath : "");
            promise.resolve(result);

        } catch (Exception e) {
            ResultReturnUtils.resolveMessage(promise, -1, "停止录音失败: " + e.getMessage());
        } finally {
            // 7. 安全重置模型
            try {
                // Runs on every path, so the recognizer stream and result fields are ready for the
                // next startRecording even after a failed stop.
                resetRecognizer();
            } catch (Exception e) {
                // 忽略重置异常
            }
        }
    }

    /**
     * Сброс модели и состояния аудиофайла
     */
    public final void resetRecognizer() {
        // Result fields are cleared only when a recognizer exists and its reset did not throw.
        // File state is cleared in every case.
        synchronized (lock) {
            if (recognizer != null) {
                try {
                    recognizer.reset(true);
                    resultCount = 0;
                    resultText = "";
                } catch (Exception e) {
                }
            }

            audioFilePath = "";
            // Closes a stream left open when reset runs without stop; the WAV header of that file
            // is not patched on this path.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
                outputStream = null;
            }

            audioFile = null;
        }
    }

    /**
     * Отправка результата
     */
    public final void sendResult(ReactContext reactContext, String text, boolean isEndpoint, float volume) {
        // Runs on the capture thread while captureLoop holds lock.
        synchronized (lock) {
            // After stop, late results are dropped so JS gets no event after the stop promise.
            if (!recording) {
                LogUtils.i("录音已停止，不再发送消息", "isEndpoint:" + isEndpoint, "text:" + text);
                return;
            }

            if (text == null) {
                text = "";
            }

            // 仅在文本或端点状态变化时发送
            boolean shouldSend = false;

            // An event goes out only when the text or the endpoint flag changed since the last
            // one. For example, "ab", then "ab", then "abc" sends two events, and "abc" followed
            // by an endpoint flip sends a third.
            if (!text.equals(lastText)) {
                lastText = text;
                shouldSend = true;
            }

            if (isEndpoint != lastEndpoint) {
                lastEndpoint = isEndpoint;
                shouldSend = true;
            }

            if (shouldSend) {
                try {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("result", text);
                    writableMap.putInt("code", 0);
                    writableMap.putBoolean("isEndpoint", isEndpoint);
                    writableMap.putString("errorMsg", "");
                    writableMap.putDouble("volume", (double) volume);

                    // Counts only events that carry non-blank text.
                    if (!text.trim().isEmpty()) {
                        resultCount++;
                    }

                    LogUtils.i("发送消息给JS", "isEndpoint:" + isEndpoint, "text:" + text, "volume:" + volume);
                    // JS listens for this event name; each event carries result, code, isEndpoint,
                    // errorMsg and volume.
                    ResultReturnUtils.emitEvent(reactContext, "onSherpaNcnnModuleResultEvent", writableMap);
                } catch (Exception e) {
                    LogUtils.e("发送识别结果失败", e);
                }
            }
        }
    }

    /**
     * Запуск записи
     */
    public void startRecording(ReactContext reactContext, Promise promise) {
        // 安全检查
        synchronized (lock) {
            // A second start while recording resolves with code 0 and leaves the current session
            // alone.
            if (recording) {
                ResultReturnUtils.resolveMessage(promise, 0, "麦克风已经在记录中");
                return;
            }
        }

        // 初始化麦克风
        boolean initialized = initAudioRecord(reactContext);
        // A false result can also come from a bad buffer size or an unavailable source, not only
        // missing permission.
        if (!initialized) {
            ResultReturnUtils.resolveMessage(promise, -1, "初始化麦克风失败，没有麦克风权限");
            return;
        }

        // 创建音频文件
        String audioPath = createAudioFile(reactContext);
        // Fails when initAudioDir never set a root or the file could not be opened.
        if (audioPath == null) {
            ResultReturnUtils.resolveMessage(promise, -1, "创建音频文件失败");
            return;
        }

        synchronized (lock) {
            // 检查录音器状态
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                ResultReturnUtils.resolveMessage(promise, -1, "音频录制初始化失败");
                return;
            }

            // The hardware starts capturing before the flag turns on, and the capture thread
            // starts only afterwards, so the loop's first check already sees recording set. The
            // result and de-dup fields are cleared here for the new session.
            audioRecord.startRecording();
            recording = true;
            resultCount = 0;
            resultText = "";
            lastText = "";
            lastEndpoint = false;
        }

        // Запуск потока захвата
        recordThread = new Thread(() -> runCaptureSafely(reactContext));
        // The thread runs captureLoop through runCaptureSafely, so an exception escaping the loop
        // ends only that thread.
        recordThread.start();

        // 返回成功结果
        WritableMap result = Arguments.createMap();
        result.putInt("code", 0);
        result.putString("message", "开始记录");
        result.putString("audioFilePath", audioPath);
        // The promise resolves as soon as the thread is started; recognition results arrive later
        // as onSherpaNcnnModuleResultEvent events.
        promise.resolve(result);
    }
}
