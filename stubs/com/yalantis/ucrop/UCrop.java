// Stand-in for uCrop (io.github.lucksiege:ucrop, an AAR), PictureSelector's crop screen. No screen:
// start() loads the source through the image engine, crops its centre to the first aspect ratio,
// scales it down to the maximum result size, writes it to the destination in the compression
// format and hands the result to the fragment's onActivityResult as the crop activity would.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class UCrop {

    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        this.imageEngine = engine;
    }

    public void start(Activity activity, Fragment fragment, int requestCode) {
        imageEngine.loadImage(activity, source, options.maxWidth, options.maxHeight, bitmap -> {
            Intent data = new Intent();
            if (bitmap == null) {
                // When the image fails to load, this stub returns RESULT_CANCELED with an empty
                // intent, and a failed write below does the same. uCrop's crop activity instead
                // reports an error with its RESULT_ERROR code and puts the exception in the
                // intent.
                fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                return;
            }
            Bitmap out = crop(bitmap);
            try (FileOutputStream stream = new FileOutputStream(new File(destination.getPath()))) {
                out.compress(options.format, 90, stream);
            } catch (Exception e) {
                fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                return;
            }
            // Only the URI, width and height go into the result. uCrop's activity also returns the
            // crop aspect ratio and the x and y offsets.
            data.putExtra(EXTRA_OUTPUT_URI, destination);
            data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, out.getWidth());
            data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, out.getHeight());
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
        });
    }

    private Bitmap crop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (options.ratios != null && options.ratios.length > 0) {
            float ratio = options.ratios[0].x / options.ratios[0].y;
            if (w > h * ratio) {
                w = Math.round(h * ratio);
            } else {
                h = Math.round(w / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        float scale = Math.min(1f, Math.min(options.maxWidth > 0 ? (float) options.maxWidth / w : 1f,
                options.maxHeight > 0 ? (float) options.maxHeight / h : 1f));
        return scale < 1f ? Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true) : cropped;
    }

    public static class Options {
        private int maxWidth;
        private int maxHeight;
        private AspectRatio[] ratios;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCropOutputPathDir(String dir) {
            new File(dir).mkdirs();
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
        }

        public void setMultipleCropAspectRatio(AspectRatio... ratios) {
            this.ratios = ratios;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void withMaxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
        }
    }
}
