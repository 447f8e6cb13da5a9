// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.transformer;

import androidx.media3.common.Effect;

import java.util.List;

public final class Effects {
    public final List<Object> audioProcessors;
    public final List<Effect> videoEffects;

    public Effects(List<Object> audioProcessors, List<Effect> videoEffects) {
        this.audioProcessors = audioProcessors;
        this.videoEffects = videoEffects;
    }
}
