// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.effect;

public final class OverlaySettings {
    public final float backgroundAnchorX, backgroundAnchorY, overlayAnchorX, overlayAnchorY;

    private OverlaySettings(Builder b) {
        backgroundAnchorX = b.backgroundAnchorX;
        backgroundAnchorY = b.backgroundAnchorY;
        overlayAnchorX = b.overlayAnchorX;
        overlayAnchorY = b.overlayAnchorY;
    }

    public static final class Builder {
        private float backgroundAnchorX, backgroundAnchorY, overlayAnchorX, overlayAnchorY;

        public Builder setBackgroundFrameAnchor(float x, float y) {
            backgroundAnchorX = x;
            backgroundAnchorY = y;
            return this;
        }

        public Builder setOverlayFrameAnchor(float x, float y) {
            overlayAnchorX = x;
            overlayAnchorY = y;
            return this;
        }

        public OverlaySettings build() {
            return new OverlaySettings(this);
        }
    }
}
