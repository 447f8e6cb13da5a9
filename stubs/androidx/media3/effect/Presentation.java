// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.effect;

import androidx.media3.common.Effect;

public final class Presentation implements Effect {
    public static final int LAYOUT_SCALE_TO_FIT = 0;

    public final int width, height, layout;

    private Presentation(int width, int height, int layout) {
        this.width = width;
        this.height = height;
        this.layout = layout;
    }

    public static Presentation createForWidthAndHeight(int width, int height, int layout) {
        return new Presentation(width, height, layout);
    }
}
