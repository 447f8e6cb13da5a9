/*
 * Checks how ShopRatingBar turns a score into star drawables. Each star's drawable is identified
 * by the resource id it was created from. A score is cut to whole tenths, filled into full,
 * partial and empty stars, and capped at five stars. The light or dark drawable set follows dark
 * mode, and setting text adds one more child ahead of the stars.
 */
package com.weltetia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.jd.lib.un.basewidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopRatingBarTest {

    /**
     * Reads back the resource id the child's drawable was created from, so stars are compared by
     * resource and not by bitmap.
     */
    private static int star(ShopRatingBar bar, int index) {
        return shadowOf(((ImageView) bar.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scoreShowsFullPartAndEmptyStars() {
        ShopRatingBar bar = new ShopRatingBar(RuntimeEnvironment.getApplication());
        bar.setScore(3.56);
        // 3.56 becomes 35 tenths (truncated, not rounded), so stars 0–2 are full, star 3 takes the
        // 0.5 remainder and star 4 is empty.
        assertEquals(35, bar.scoreTenths);
        assertEquals(5, bar.getChildCount());
        assertEquals(R.drawable.star_full, star(bar, 2));
        assertEquals(R.drawable.star_half_light, star(bar, 3));
        assertEquals(R.drawable.no_star_light, star(bar, 4));

        // A remainder with no drawable of its own shows the half star; the dark set in dark mode.
        bar.setDarkMode(true);
        bar.setText("4.2");
        bar.setScore(4.2);
        // The text view adds a sixth child, so the fifth star, which holds the 0.2 remainder, is
        // now at index 5.
        assertEquals(6, bar.getChildCount());
        assertEquals(R.drawable.star_half_dark, star(bar, 5));

        bar.setScore(7);
        // 7 is capped at 50 tenths, so every star is full, the last one included.
        assertEquals(50, bar.scoreTenths);
        assertEquals(R.drawable.star_full, star(bar, 5));
    }
}
