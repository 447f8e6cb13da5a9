// Stand-in for Glide (com.github.bumptech.glide, an AAR): the entry that hands out request managers.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
