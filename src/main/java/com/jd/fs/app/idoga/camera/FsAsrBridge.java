/*
 * Drives a streaming speech recogniser held inside FsNcnnManager, reaching it only through
 * reflection. initModel must run first: it pulls out the recogniser object and caches Method
 * handles, which pollFrame, finishInput and resetRecognizer then invoke. pollFrame feeds one
 * buffer of samples, decodes it, and returns a partial frame, an endpoint frame or null. It resets
 * the recogniser after each emitted or suppressed endpoint. lastPartial and emptyEndpointCount
 * carry state between polls so that stale and empty endpoints can be filtered out. The four
 * methods named above are synchronized on the bridge.
 */
package com.jd.fs.app.idoga.camera;

import com.jd.fs.util.sherpa.ncnn.FsNcnnManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射调用 FsNcnnManager 内部的 sherpa ASR 模型。
 */
public class FsAsrBridge {
    public final FsNcnnManager ncnnManager;
    public Object model;
    public Method acceptSamplesMethod;
    public Method isReadyMethod;
    public Method decodeMethod;
    public Method getTextMethod;
    public Method isEndpointMethod;
    public Method resetMethod;
    public Method inputFinishedMethod;

    /**
     * Holds the text of the most recent non-empty partial. It is cleared whenever the recogniser
     * is reset and is compared against endpoints to judge whether they belong to the current
     * utterance.
     */
    public String lastPartial = "";
    /**
     * Counts consecutive empty endpoints seen while no partial exists. A non-empty endpoint, a
     * non-endpoint poll, or a partial being present sets it back to 0.
     */
    public int emptyEndpointCount = 0;
    private static final int EMPTY_ENDPOINT_STUCK_THRESHOLD = 5;

    /**
     * One recogniser result: endpoint false means interim text that may still change, and true
     * means a finished segment.
     */
    public static class AsrFrame {
        public final String text;
        public final boolean endpoint;

        public AsrFrame(String text, boolean endpoint) {
            this.text = text;
            this.endpoint = endpoint;
        }
    }

    public FsAsrBridge(FsNcnnManager ncnnManager) {
        this.ncnnManager = ncnnManager;
    }

    public synchronized void initModel() throws Exception {
        // Reads FsNcnnManager's private field "recognizer" by reflection. Renaming that field makes
        // this throw NoSuchFieldException.
        Field f = FsNcnnManager.class.getDeclaredField("recognizer");
        f.setAccessible(true);
        model = f.get(ncnnManager);
        if (model == null) {
            throw new IllegalStateException("ASR model 未初始化");
        }
        Class<?> cls = model.getClass();
        // getMethod finds only public methods, including inherited ones. If any of these six is
        // missing, initModel throws NoSuchMethodException.
        acceptSamplesMethod = cls.getMethod("acceptSamples", float[].class);
        isReadyMethod = cls.getMethod("isReady");
        decodeMethod = cls.getMethod("decode");
        getTextMethod = cls.getMethod("getText");
        isEndpointMethod = cls.getMethod("isEndpoint");
        resetMethod = cls.getMethod("reset", boolean.class);
        try {
            // inputFinished is optional; when it is absent, finishInput goes straight to reset.
            inputFinishedMethod = cls.getMethod("inputFinished");
        } catch (NoSuchMethodException e) {
            inputFinishedMethod = null;
        }
    }

    public synchronized AsrFrame pollFrame(float[] samples) throws Exception {
        if (model == null || acceptSamplesMethod == null) {
            throw new IllegalStateException("ASR bridge 未初始化");
        }

        acceptSamplesMethod.invoke(model, samples);
        // Decodes until the model reports nothing more is ready, so getText sees every frame
        // decodable from the input fed so far.
        while ((Boolean) isReadyMethod.invoke(model)) {
            decodeMethod.invoke(model);
        }

        String text = (String) getTextMethod.invoke(model);
        boolean endpoint = (Boolean) isEndpointMethod.invoke(model);

        boolean hasText = text != null && !text.isEmpty();

        // endpoint 分支
        if (endpoint) {

            // 空 endpoint
            if (!hasText) {
                return handleEmptyEndpoint();
            }

            // 有效 endpoint
            emptyEndpointCount = 0;
            // A stale endpoint is not emitted, but it still resets the recogniser and clears
            // lastPartial, so the next segment starts from empty.
            if (isStaleEndpoint(text)) {
                FsCameraLog.logTrace("FsAsrBridge",
                        "asr_model_endpoint_stale suppressed endpointLen=" + text.length()
                                + " lastPartialLen=" + lastPartial.length()
                                + " reset=true emit=false");
                resetMethod.invoke(model, true);
                lastPartial = "";
                return null;
            }

            logEndpoint(text);
            // Resetting after each emitted endpoint starts the next segment from empty text, and
            // lastPartial is cleared to match.
            resetMethod.invoke(model, true);
            lastPartial = "";
            return new AsrFrame(text, true);
        }

        // 非 endpoint 分支
        emptyEndpointCount = 0;

        // An empty non-endpoint result leaves lastPartial unchanged.
        if (!hasText) {
            return null;
        }

        lastPartial = text;
        return new AsrFrame(text, false);
    }

    /**
     * pollFrame calls this while holding its lock. Every path returns null, so an empty endpoint
     * never produces a frame.
     */
    public final AsrFrame handleEmptyEndpoint() throws Exception {
        // 1) 已有 partial 时，空 endpoint 不 reset，不改 lastPartial，让当前上下文继续被后续识别刷新。
        if (lastPartial != null && !lastPartial.isEmpty()) {
            emptyEndpointCount = 0;
            FsCameraLog.logTrace("FsAsrBridge",
                    "asr_model_endpoint_empty ignored reset=false hasPartial=true lastPartialLen="
                            + lastPartial.length());
            return null;
        }

        // 2) 没有 partial 时，只在进入“空 endpoint 卡死”状态后才 reset
        emptyEndpointCount++;
        // With no partial, the first four consecutive empty endpoints only count, and the fifth
        // triggers the reset.
        if (emptyEndpointCount < EMPTY_ENDPOINT_STUCK_THRESHOLD) {
            return null;
        }

        FsCameraLog.logTrace("FsAsrBridge",
                "asr_model_endpoint_empty stuck reset=true emit=false hasPartial=false consecutive=" + emptyEndpointCount);

        resetMethod.invoke(model, true);
        emptyEndpointCount = 0;
        lastPartial = "";
        return null;
    }


    public synchronized void finishInput() throws Exception {
        if (model == null || resetMethod == null) {
            throw new IllegalStateException("ASR bridge 未初始化");
        }
        // Failures from inputFinished are swallowed so that the reset and state clearing still
        // happen.
        if (inputFinishedMethod != null) {
            try {
                inputFinishedMethod.invoke(model);
            } catch (Exception ignored) {
            }
        }
        // finishInput never decodes or reads text, so anything still buffered in the model is
        // discarded by this reset.
        resetMethod.invoke(model, true);
        lastPartial = "";
        emptyEndpointCount = 0;
    }

    public synchronized void resetRecognizer() throws Exception {
        if (model == null || resetMethod == null) {
            throw new IllegalStateException("ASR bridge 未初始化");
        }
        // Performs the same reset as finishInput, without signalling the end of input.
        resetMethod.invoke(model, true);
        lastPartial = "";
        emptyEndpointCount = 0;
    }

    /**
     * An endpoint is stale only when both texts are non-empty, they differ, and neither is a
     * prefix of the other. With lastPartial "abc", the endpoint "abd" is stale, while "ab" or
     * "abcd" is not.
     */
    public final boolean isStaleEndpoint(String endpointText) {
        if (lastPartial == null || lastPartial.isEmpty()) {
            return false;
        }
        if (endpointText == null || endpointText.isEmpty()) {
            return false;
        }
        // 与最近 partial 完全相同：正常 endpoint
        if (endpointText.equals(lastPartial)) {
            return false;
        }
        // 双方互不为前缀时视为旧 segment 残留
        return !lastPartial.startsWith(endpointText) && !endpointText.startsWith(lastPartial);
    }

    public final void logEndpoint(String text) {
        // Only the length is logged, never the text; a null text counts as 0.
        FsCameraLog.logTrace("FsAsrBridge",
                "asr_model_endpoint len=" + (text != null ? text.length() : 0) + " reset=true");
    }
}
