package com.jd.lib.un.basewidget.widget.watermark;

/**
 * Shared watermark settings read by WatermarkHelper. All fields are public, so they can change
 * without going through the setters.
 */
public class WatermarkConfig {

    public static WatermarkConfig instance;

    /**
     * ARGB color. The top byte 0xFF makes the text fully opaque.
     */
    public int color = 0xFFE7E7E7;

    public float textSize = 10f;

    public float rotation = -30f;

    /**
     * Starts false, so showWatermarkIfEnabled does nothing until this is set to true.
     */
    public boolean enabled;

    public String text = "";



    /**
     * Creates the one shared instance lazily. The second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static WatermarkConfig getInstance() {
        if (instance != null)
            return instance;
        synchronized (WatermarkConfig.class) {
            if (instance == null) {
                instance = new WatermarkConfig();
            }
            return instance;
        }
    }

    /**
     * is enabled
     * @return Boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * get watermark rotation
     * @return float
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * set watermark content
     * @param text watermark content
     * @return WatermarkConfig
     */
    public WatermarkConfig setText(String text) {
        // Null is accepted here. showWatermarkIfEnabled then skips, because TextUtils.isEmpty
        // treats null as empty.
        this.text = text;
        return this;
    }

    /**
     * get watermark content
     * @return String
     */
    public String getText() {
        return text;
    }

    /**
     * get watermark text color
     * @return int
     */
    public int getColor() {
        return color;
    }

    /**
     * get watermark text size
     * @return text size
     */
    public float getTextSize() {
        return textSize;
    }
}
