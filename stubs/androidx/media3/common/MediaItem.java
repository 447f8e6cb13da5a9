// Stand-in for androidx.media3 (an AAR library); the effects are kept but not drawn: the stand-in
// Transformer copies the input (see Transformer).
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
