// Stand-in for BigImageViewer (com.github.piasy:BigImageViewer, an AAR): holds the image loader
// that its views load through.
package com.github.piasy.biv;

import com.github.piasy.biv.loader.ImageLoader;

public final class BigImageViewer {

    private static ImageLoader imageLoader;

    public static void initialize(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader imageLoader() {
        return imageLoader;
    }
}
