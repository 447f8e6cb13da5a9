// Stand-in for the maker's bitmap pool (com.weltetia.common.pool.bitmappool, an AAR): keeps returned
// mutable bitmaps and hands one of the asked size and config back cleared, else a new one.
package com.weltetia.common.pool.bitmappool;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class GlideBitmapPool {
    private static final int MAX_SIZE = 8;
    private static final List<Bitmap> pool = new ArrayList<>();

    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        synchronized (pool) {
            for (int i = 0; i < pool.size(); i++) {
                Bitmap bitmap = pool.get(i);
                if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                    pool.remove(i);
                    bitmap.eraseColor(Color.TRANSPARENT);
                    return bitmap;
                }
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    public static void putBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < MAX_SIZE && !pool.contains(bitmap)) {
                pool.add(bitmap);
            }
        }
    }
}
