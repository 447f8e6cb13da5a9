/*
 * Computes encoder output sizes. A frame is shrunk so its shorter side matches a target while
 * keeping the aspect ratio, then both sides are rounded down to even numbers; frames that are
 * already small enough are only evened.
 */
package com.jd.fs.app.idoga.base.util.video;

/**
 * 压缩缩放尺寸计算
 */
public final class VideoScaleHelper {

    /**
     * 按短边缩放，输出宽高取偶。
     *
     * @param width     原始宽
     * @param height    原始高
     * @param shortSide 目标短边像素
     * @return {width, height}
     */
    public static int[] computeScaledSize(int width, int height, int shortSide) {
        // Non-positive inputs skip scaling, and roundDownToEven returns non-positive sizes
        // unchanged.
        if (width <= 0 || height <= 0 || shortSide <= 0) {
            return new int[]{roundDownToEven(width), roundDownToEven(height)};
        }
        int srcShort = Math.min(width, height);
        // The frame is never upscaled: 1279x719 with a target of 720 returns 1278x718.
        if (srcShort <= shortSide) {
            return new int[]{roundDownToEven(width), roundDownToEven(height)};
        }
        // Example: 1920x1080 with a target of 720 gives a scale of 0.6667, which rounds to
        // 1280x720.
        float scale = (float) shortSide / (float) srcShort;
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        return new int[]{roundDownToEven(w), roundDownToEven(h)};
    }

    public static int roundDownToEven(int value) {
        if (value <= 0) {
            return value;
        }
        // Integer division truncates, so 7 becomes 6.
        return (value / 2) * 2;
    }
}
