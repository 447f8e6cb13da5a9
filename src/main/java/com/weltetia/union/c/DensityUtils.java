/*
 * Converts dp to pixels using the density from JdUnionBase, falling back to 2 when that density is
 * zero or negative.
 */
package com.weltetia.union.c;

import android.content.Context;

import com.weltetia.union.common.config.JdUnionBase;

public class DensityUtils {


    public static float getDensity(Context context){
        float density = JdUnionBase.getDensity().getDensity();
        if(density<=0){
            density = 2;
        }
        return density;
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adds 0.5 before the int cast to round: 1.3 dp × 2 = 2.6, plus 0.5 gives 3.1, so the
        // result is 3 px.
        return (int) (dpValue * getDensity(context) + 0.5);
    }



}
