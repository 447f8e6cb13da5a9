// Stand-in for the maker's live-player widget bean: what a live player view plays (the live
// stream, or the product's recorded video when one is given) and its placeholder.
package com.weltetia.common.widget.custom.livewidget.bean;

public class LiveVideoEntity {
    public final String scene;
    public final String liveUrl;
    public final String skuVideoUrl;
    public final String liveId;
    public final String screen;
    public final String placeholderImg;
    public final int way;

    public LiveVideoEntity(String scene, String liveUrl, String skuVideoUrl, String liveId, String screen,
                           String placeholderImg, int way) {
        this.scene = scene;
        this.liveUrl = liveUrl;
        this.skuVideoUrl = skuVideoUrl;
        this.liveId = liveId;
        this.screen = screen;
        this.placeholderImg = placeholderImg;
        this.way = way;
    }

    public LiveVideoEntity(String scene, String liveUrl, String liveId, String screen, String placeholderImg, int way) {
        this(scene, liveUrl, "", liveId, screen, placeholderImg, way);
    }

    /**
     * The recorded video when one is given, else the live stream.
     */
    public String getPlayUrl() {
        return skuVideoUrl == null || skuVideoUrl.isEmpty() ? liveUrl : skuVideoUrl;
    }
}
