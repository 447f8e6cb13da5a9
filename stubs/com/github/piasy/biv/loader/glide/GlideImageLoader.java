// Stand-in for BigImageViewer's GlideImageLoader: loads through Glide; a load whose answer comes
// after cancelAll is not shown.
package com.github.piasy.biv.loader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.piasy.biv.loader.ImageLoader;

public final class GlideImageLoader implements ImageLoader {

    private final Context context;
    private int generation;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void loadImage(Uri uri, ImageView view) {
        int started = generation;
        Glide.with(context).load(uri.toString()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (started == generation) {
                    view.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void cancelAll() {
        // Unlike the library, which clears its Glide requests, loads already started keep running
        // here; onResourceReady's check only drops their results.
        generation++;
    }
}
