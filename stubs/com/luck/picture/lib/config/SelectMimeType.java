// Stand-in for PictureSelector's SelectMimeType: the media kinds a launch selects.
package com.luck.picture.lib.config;

public final class SelectMimeType {

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
