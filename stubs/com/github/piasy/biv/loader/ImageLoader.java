// Stand-in for BigImageViewer's ImageLoader: loads a picture into a view; cancelAll drops the
// loads still running.
package com.github.piasy.biv.loader;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(Uri uri, ImageView view);

    void cancelAll();
}
