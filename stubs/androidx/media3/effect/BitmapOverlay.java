// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.effect;

import android.graphics.Bitmap;

public final class BitmapOverlay {
    public final Bitmap bitmap;
    public final OverlaySettings settings;

    private BitmapOverlay(Bitmap bitmap, OverlaySettings settings) {
        this.bitmap = bitmap;
        this.settings = settings;
    }

    public static BitmapOverlay createStaticBitmapOverlay(Bitmap bitmap, OverlaySettings settings) {
        return new BitmapOverlay(bitmap, settings);
    }
}
