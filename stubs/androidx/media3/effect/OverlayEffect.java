// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.effect;

import androidx.media3.common.Effect;

import java.util.List;

public final class OverlayEffect implements Effect {
    public final List<BitmapOverlay> overlays;

    public OverlayEffect(List<BitmapOverlay> overlays) {
        this.overlays = overlays;
    }
}
