package com.dorsaza.synthpayplugin.res;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Cell backgrounds of the pay-style grid, built in code.
 */
public class SynthPayDrawable {

    /**
     * A pay-style cell: light blue while pressed, white otherwise.
     */
    public static Drawable createTwoStateButton(Context context) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(SynthPayColor.ITEM_PRESSED_COLOR));
        bg.addState(new int[] {}, new ColorDrawable(SynthPayColor.ITEM_NORMAL_COLOR));
        return bg;
    }

    /**
     * A placeholder cell: plain light gray.
     */
    public static Drawable createSimpleLayerButton(Context context) {
        return new ColorDrawable(SynthPayColor.ITEM_EMPTY_COLOR);
    }
}
