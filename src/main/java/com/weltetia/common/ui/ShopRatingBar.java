/*
 * Shows an optional small title followed by five star images for a score from 0 to 5. setScore
 * clamps the score, truncates it to tenths and rebuilds every child through refreshStars, which
 * picks each star's drawable from scoreResMap. onMeasure and onLayout use the same fixed dp gaps,
 * so their widths agree. setText and setDarkMode do not rebuild the stars, so they must be called
 * before setScore to affect the title and the star artwork.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.lib.un.basewidget.R;
import com.weltetia.common.DpiUtil;

import java.util.HashMap;

/**
 * TODO:重构，该类不能作为公用组件
 */

public class ShopRatingBar extends LinearLayout {
    /**
     * 上下文环境
     */
    public Context context;
    /**
     * 存储分均所对应的drawable
     */
    public HashMap<Integer, ScoreResEntity> scoreResMap;
    /**
     * 满分
     */
    public int fullStarLevel = 10;
    /**
     * 零分
     */
    public int emptyStarLevel = 0;
    /**
     * 一半星
     */
    public int halfStarLevel = 5;
    /**
     * 快要满分的星
     */
    public int almostFullStarLevel = 9;

    // 背景是否使用深色风格, 默认为浅色风格
    public boolean darkMode;

    public boolean hasTitle;
    /**
     * This is the score in tenths of a star, from 0 to 50. For example, 3.7 is stored as 37, which
     * gives three full stars and a fourth star drawn from the entry for 7.
     */
    public int scoreTenths;
    public String titleText;
    /**
     * A new titleView is created on every refreshStars, so a color set through setTextColor lasts
     * only until the next setScore.
     */
    public TextView titleView;
    /**
     * This holds 15dp in pixels and is assigned in onMeasure. onLayout centers children within
     * this height, so it stays 0 until the first measure pass.
     */
    public int starSize;

    public ShopRatingBar(Context context) {
        this(context, null);
    }

    public ShopRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        scoreResMap = new HashMap<>();
        initStarResources();
        setBackgroundResource(R.drawable.light_bg_shop_rating_bar);
    }

    public static class ScoreResEntity {
        public int darkRes;
        public int lightRes;
    }

    /**
     * Truncates rather than rounds by keeping the first three characters of the decimal string.
     * For example, 4.37 becomes "4.3" and returns 4.3, while 3.0 is already three characters and
     * comes back unchanged. This relies on one integer digit plus one decimal, which holds for the
     * 0 to 5 values setScore passes in.
     */
    public final double roundScore(double score) {
        String sc = String.valueOf(score);
        if (sc.length() > 3) {
            return Double.valueOf(sc.substring(0, 3));
        }
        return score;
    }

    /**
     * TODO:总体有点复杂，如果设计一个对称的结构就好了，不用计算两次
     */
    public final void refreshStars() {
        removeAllViews();
        // 动态创建标题
        if (hasTitle) {
            titleView = new TextView(context);
            titleView.setText(titleText);
            titleView.setTextSize(10);
            titleView.setTextColor(getResources().getColor(darkMode ? R.color.white : R.color.c_2E2D2D));
            addView(titleView);
        }
        // 满分有几个
        int totalStars = scoreTenths / 10;
        // 一共5颗星
        for (int i = 1; i <= 5; i++) {
            // 还根据scoreTenths判断是否有半颗星之类
            ImageView star = new ImageView(context);
            // Full stars use darkRes in both modes, and the full entry holds the same drawable for
            // dark and light.
            if (i <= totalStars) {
                star.setImageResource(scoreResMap.get(fullStarLevel).darkRes);
            } else {
                if (i == totalStars + 1) {
                    // This is the tenths digit of the partial star: for 37 it is 37 - 30 = 7. Keys
                    // 0 through 10 all exist, so the lookup always finds an entry. An entry with
                    // resource 0, such as 7, falls back to the half star; 9 shows the almost-full
                    // star and 0 shows an empty star.
                    int temp = scoreTenths - totalStars * 10;
                    if (scoreResMap.containsKey(temp)) {
                        ScoreResEntity resEntity = scoreResMap.get(temp);
                        if (darkMode) {
                            star.setImageResource(resEntity.darkRes == 0 ? scoreResMap.get(halfStarLevel).darkRes : resEntity.darkRes);
                        } else {
                            star.setImageResource(resEntity.lightRes == 0 ? scoreResMap.get(halfStarLevel).lightRes : resEntity.lightRes);
                        }
                    } else {
                        star.setImageResource(darkMode ? scoreResMap.get(halfStarLevel).darkRes : scoreResMap.get(halfStarLevel).lightRes);
                    }
                } else {
                    star.setImageResource(darkMode ? scoreResMap.get(emptyStarLevel).darkRes : scoreResMap.get(emptyStarLevel).lightRes);
                }
            }
            addView(star);
        }
    }

    public final void initStarResources() {
        // 只处理10分（零分 - 满分）
        for (int i = 0; i < 11; i++) {
            scoreResMap.put(i, new ScoreResEntity());
        }
        scoreResMap.get(emptyStarLevel).darkRes = R.drawable.no_star_dark;
        scoreResMap.get(emptyStarLevel).lightRes = R.drawable.no_star_light;

        scoreResMap.get(halfStarLevel).darkRes = R.drawable.star_half_dark;
        scoreResMap.get(halfStarLevel).lightRes = R.drawable.star_half_light;


        scoreResMap.get(almostFullStarLevel).darkRes = R.drawable.star_almost_full_dark;
        scoreResMap.get(almostFullStarLevel).lightRes = R.drawable.star_almost_full_light;

        scoreResMap.get(fullStarLevel).darkRes = R.drawable.star_full;
        scoreResMap.get(fullStarLevel).lightRes = R.drawable.star_full;


    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int lastChildRight = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int left, right;
            // The first child, either the title or the first star, starts 7dp in when there is a
            // title and 6dp in without one. This matches the start padding onMeasure adds.
            if (i == 0) {
                if (hasTitle) {
                    left = DpiUtil.dip2px(context, 7);
                } else {
                    left = DpiUtil.dip2px(context, 6);
                }
                right = left + child.getMeasuredWidth();

            } else if (i == 1) {
                // The gap after the first child is 4dp when that child is the title and 2dp when
                // it is a star. Every later gap is 2dp.
                left = lastChildRight + (hasTitle ? DpiUtil.dip2px(context, 4) : DpiUtil.dip2px(context, 2));
                right = left + child.getMeasuredWidth();
            } else {
                left = lastChildRight + DpiUtil.dip2px(context, 2);
                right = left + child.getMeasuredWidth();
            }
            // Each child is centered in the starSize band measured from the top of this view, not
            // in the measured height. A child taller than 15dp gets a negative top.
            int top = (starSize - child.getMeasuredHeight()) / 2;
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
            lastChildRight = right;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a measured size first. That size stands when both specs are
        // EXACTLY, because none of the branches below handles that case.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        starSize = DpiUtil.dip2px(context, 15);
        // 单独的测量其实都是用的childCount，然后通过自己设计的margin,然后算出自己需要的宽和高
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int totalWidth = 0;
            for (int i = 0; i < childCount; i++) {
                totalWidth += getChildAt(i).getMeasuredWidth();
            }
            // With a title this is 7dp on each side plus the 4dp title gap; without one it is 6dp
            // on each side. The 2dp × 4 margin covers the gaps between the five stars. For
            // example, with no title and five 15dp stars: 75 + 12 + 8 = 95dp.
            int startPadding = hasTitle ? DpiUtil.dip2px(context, 7) * 2 + DpiUtil.dip2px(context, 4) : DpiUtil.dip2px(context, 6) * 2;
            int margin = DpiUtil.dip2px(context, 2) * 4;
            totalWidth = totalWidth + startPadding + margin;
            // View的宽和高由自己决定(wrap_content)
            boolean widthWrap = widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED;
            boolean heightWrap = heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED;
            if (widthWrap && heightWrap) {
                setMeasuredDimension(totalWidth, DpiUtil.dip2px(context, 15));
            } else if (widthWrap) {
                setMeasuredDimension(totalWidth, heightSpecSize);
            } else if (heightWrap) {
                setMeasuredDimension(widthSpecSize, DpiUtil.dip2px(context, 15));
            }
        }
    }

    public void setDarkMode(boolean isDarkMode) {
        darkMode = isDarkMode;
        // Only the background changes here. The stars keep their artwork until the next setScore.
        setBackgroundResource(darkMode ? R.drawable.dark_bg_shop_rating_bar : R.drawable.light_bg_shop_rating_bar);
    }

    public void setScore(double score) {
        // Clamps the score to 0..5 and then truncates it to tenths. For example, 7 gives 50, -1
        // gives 0, and 4.56 becomes 4.5 and then 45.
        if (score < 0) {
            scoreTenths = 0;
        } else if (score > 5) {
            scoreTenths = 50;
        } else {
            scoreTenths = (int) (roundScore(score) * 10);
        }
        // 更新stars
        refreshStars();
    }

    public void setText(String text) {
        titleText = text;
        // An empty or null text leaves hasTitle unchanged, so once a title is enabled it stays
        // enabled. The new text appears only after the next setScore.
        if (!TextUtils.isEmpty(text)) {
            hasTitle = true;
        }
    }

    public void setTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }
}
