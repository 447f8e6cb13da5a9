// Stand-in for Glide's RequestBuilder: reads the model (http(s) URL, file path, file or content uri)
// on a worker thread, decodes it (down-sampled to the override size) or keeps it as a cache file,
// and hands the result to the target and listener on the main thread. No memory or disk cache.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {

    private final Context context;
    private final Class<T> type;
    private Object model;
    private int width;
    private int height;
    private RequestListener<T> listener;

    RequestBuilder(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Glide's into(ImageView) must run on the main thread, returns a ViewTarget and sizes the load
     * to the view; this returns nothing and checks no thread.
     */
    public void into(ImageView view) {
        start(new CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, com.bumptech.glide.request.transition.Transition<? super T> t) {
                view.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public <Y extends Target<T>> Y into(Y target) {
        start(target);
        return target;
    }

    /**
     * Glide's submit returns a FutureTarget to wait on; here only the listener gets the result.
     */
    public void submit() {
        start(null);
    }

    private void start(Target<T> target) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            T resource = null;
            Exception error = null;
            try {
                resource = decode(read());
            } catch (Exception e) {
                error = e;
            }
            T result = resource;
            GlideException failure = result == null
                    ? new GlideException("Failed to load resource: " + model, error) : null;
            main.post(() -> deliver(target, result, failure));
        }).start();
    }

    /**
     * Glide passes targets a Transition, not null, and reports LOCAL for local files; here every
     * success says REMOTE.
     */
    private void deliver(Target<T> target, T resource, GlideException failure) {
        if (failure != null) {
            if (listener == null || !listener.onLoadFailed(failure, model, target, true)) {
                if (target != null) {
                    target.onLoadFailed(null);
                }
            }
        } else if (listener == null || !listener.onResourceReady(resource, model, target, DataSource.REMOTE, true)) {
            if (target != null) {
                target.onResourceReady(resource, null);
            }
        }
    }

    private byte[] read() throws Exception {
        String s = String.valueOf(model);
        InputStream in;
        if (model instanceof File) {
            in = new FileInputStream((File) model);
        } else if (s.startsWith("http://") || s.startsWith("https://")) {
            in = new URL(s).openStream();
        } else if (s.startsWith("content:") || s.startsWith("file:")) {
            in = context.getContentResolver().openInputStream(Uri.parse(s));
        } else {
            in = new FileInputStream(s);
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private T decode(byte[] data) throws Exception {
        if (type == File.class) {
            File file = File.createTempFile("glide", null, context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return type.cast(file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Powers of two only, unlike Glide's finer downsampling: 4000x3000 with override 1000x1000
        // stops at sample 2, giving 2000x1500.
        while (width > 0 && height > 0
                && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        return type == Bitmap.class ? type.cast(bitmap) : type.cast(new BitmapDrawable(context.getResources(), bitmap));
    }
}
