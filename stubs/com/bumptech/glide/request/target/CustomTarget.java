// Stand-in for Glide's CustomTarget: a target the caller implements.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<T> implements Target<T> {

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
