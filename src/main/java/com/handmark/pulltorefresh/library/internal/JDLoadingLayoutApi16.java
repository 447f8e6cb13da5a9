/*
 * Builds a pull-to-refresh header view and moves two images (a person and a goods item) and one
 * status text through the pull, release, refreshing and reset phases. The constructor inflates the
 * layout and picks the header gravity and the three labels from the mode and orientation. It ends
 * with resetAnimation so the start drawables are showing. While the user drags,
 * updatePullAnimation scales, fades and slides both images by the pull distance relative to
 * getContentSize. onRefreshing hides the goods image and starts the person's frame animation,
 * which stays cached in the animation field until resetAnimation stops and clears it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.utils.config.UnDeviceInfo;

@SuppressLint("ViewConstructor")
public class JDLoadingLayoutApi16 extends BaseLoadingLayout {
    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    public RelativeLayout pullHeaderLayout;

    public ImageView peopleImage;

    public ImageView goodsImage;

    public final PullToRefreshBase.Mode mode;

    public final PullToRefreshBase.Orientation orientation;

    public CharSequence pullLabel;

    public CharSequence refreshingLabel;

    public CharSequence releaseLabel;

    public TextView refreshTimeText;

    public Drawable peopleDrawable;

    public Drawable peopleStartDrawable;

    public Drawable goodsDrawable;

    public AnimationDrawable animation;

    public int contentSize;

    public RelativeLayout headerLayout;

    public boolean autoDark;

    public JDLoadingLayoutApi16(Context context, final PullToRefreshBase.Mode mode,
            final PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.orientation = orientation;
        // Both branches inflate the same layout, so orientation matters only for gravity and
        // getContentSize.
        switch (orientation) {
            case HORIZONTAL:
                LayoutInflater.from(context).inflate(R.layout.jd_pull_to_refresh_header_api16, this);
                break;
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.jd_pull_to_refresh_header_api16, this);
                break;
        }
        pullHeaderLayout = (RelativeLayout) findViewById(R.id.pull_header_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.headerlayout);
        peopleImage = (ImageView) findViewById(R.id.people);
        goodsImage = (ImageView) findViewById(R.id.goods);
        refreshTimeText = (TextView) findViewById(R.id.refresh_time);

        peopleStartDrawable = context.getResources().getDrawable(R.drawable.app_refresh_people_0);
        peopleDrawable = context.getResources().getDrawable(R.drawable.app_refresh_people);
        goodsDrawable = context.getResources().getDrawable(R.drawable.app_refresh_goods_0);

        // autoDark is assigned and setAutoDark is called only when the attribute is present;
        // otherwise the field keeps its default of false.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrIsAutoDark)) {
            autoDark = attrs.getBoolean(R.styleable.PullToRefresh_ptrIsAutoDark, false);
            setAutoDark(autoDark);
        }
        if (shouldApplyBackground()) {
            pullHeaderLayout.setBackgroundDrawable(getBackground());
        }
        // The cast needs the header's layout params to be FrameLayout params, as given by the
        // inflated layout.
        final android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) pullHeaderLayout
                .getLayoutParams();
        // The header is pinned to the edge facing the content: top or left when pulling from the
        // end, bottom or right when pulling from the start. Only the pull label differs between
        // the two modes.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = orientation == PullToRefreshBase.Orientation.VERTICAL ?
                        Gravity.TOP : Gravity.LEFT;
                pullLabel = context.getString(R.string.pull_to_refresh_header_hint_normal2);
                refreshingLabel = context.getString(R.string.pull_to_refresh_header_hint_loading);
                releaseLabel = context.getString(R.string.pull_to_refresh_header_hint_ready);
                break;
            case PULL_FROM_START:
            default:
                lp.gravity = orientation == PullToRefreshBase.Orientation.VERTICAL ?
                        Gravity.BOTTOM : Gravity.RIGHT;
                pullLabel = context.getString(R.string.pull_to_refresh_header_hint_normal);
                refreshingLabel = context.getString(R.string.pull_to_refresh_header_hint_loading);
                releaseLabel = context.getString(R.string.pull_to_refresh_header_hint_ready);
                break;
        }

        resetAnimation();
    }

    @Override
    public void onRefreshStopped() {
    }

    @Override
    public final void onPullEmpty(float scaleOfLayout) {
    }

    @Override
    public void updatePullAnimation(int scrollY, int scrollTotal) {
        super.updatePullAnimation(scrollY, scrollTotal);
        // The size is read again on every call because the header may have been laid out since the
        // last pull.
        contentSize = getContentSize();
        // temp is the pull fraction. For example, contentSize 100 and scrollTotal 50 give temp
        // 0.5, which becomes both the scale and the alpha; a pull of 150 gives temp 1.5, and
        // applyViewTransform caps the alpha at 1.
        final float temp = scrollTotal / (float) contentSize;
        final float scale = temp > 1.0f ? 1.0f : temp;
        float temp2;
        float moveValue2 = (temp2 = contentSize / (float) 2.5f - scrollTotal / (float) 2.5f) < 0 ? 0 : temp2;

        // The person image starts at x = -contentSize/2.5 and reaches 0 when the pull equals
        // contentSize. With size 100, a pull of 50 puts it at -40 + 20 = -20. Any positive x is
        // clamped to 0, and the goods image never grows past 0.7 scale.
        applyViewTransform(peopleImage, scale > 1.0f ? 1.0f : scale, temp, -contentSize / 2.5f + scrollTotal / (float) 2.5f);
        applyViewTransform(goodsImage, scale > 0.7f ? 0.7f : scale, temp, moveValue2);
    }

    @Override
    public void updateBackground() {
        pullHeaderLayout.setBackgroundDrawable(getBackground());
    }

    @Override
    public final void showPullState() {
        // The start drawables and the goods visibility are restored here because onRefreshing may
        // have hidden the goods image and swapped the person drawable.
        if (shouldApplyBackground()) {
            pullHeaderLayout.setBackgroundDrawable(getBackground());
        }

        goodsImage.setVisibility(View.VISIBLE);
        peopleImage.setImageDrawable(peopleStartDrawable);
        goodsImage.setImageDrawable(goodsDrawable);

        refreshTimeText.setText(pullLabel);
    }

    @Override
    public final int getContentSize() {
        switch (mode) {
            case PULL_FROM_START:
                // Only PULL_FROM_START with a non-null header uses the measured size; every other
                // case falls through to 40 density-scaled pixels, for example 80 px at density 2.
                if (headerLayout != null) {
                    switch (orientation) {
                        case HORIZONTAL:
                            return headerLayout.getWidth();
                        case VERTICAL:
                        default:
                            return headerLayout.getHeight();
                    }
                }
            default:
                break;
        }
        return (int) (40 * UnDeviceInfo.getDensity());
    }

    @Override
    public final void onRefreshing() {
        refreshTimeText.setText(refreshingLabel);
        // The null check keeps repeated onRefreshing calls from restarting the animation; only
        // resetAnimation clears the field.
        if (animation == null) {
            try {
                goodsImage.setVisibility(View.GONE);
                goodsImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                // If the person still shows its static start image, this cast throws and the catch
                // swaps in the animated drawable. A null drawable passes the cast, and no
                // animation is then started.
                animation = (AnimationDrawable) peopleImage.getDrawable();
            } catch (ClassCastException e) {
                // The current drawable is not an animation; switch to the animated one
                try {
                    peopleImage.setImageDrawable(peopleDrawable);
                    animation = (AnimationDrawable) peopleImage.getDrawable();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            if (animation != null) {
                // The transform is cleared so the animation plays at full size and opacity with no
                // offset, whatever the last pull position was.
                resetViewTransform(peopleImage);
                animation.start();
            }
        }
    }

    @Override
    public final void onReleasing() {
        goodsImage.setVisibility(View.VISIBLE);
        refreshTimeText.setText(releaseLabel);
    }

    @Override
    public final void resetAnimation() {
        // The animation is stopped before the reference is dropped, so the frames do not keep
        // cycling after the header resets.
        if (animation != null) {
            animation.stop();
        }
        animation = null;

        goodsImage.setVisibility(View.VISIBLE);
        peopleImage.setImageDrawable(peopleStartDrawable);
        goodsImage.setImageDrawable(goodsDrawable);
    }

    public final void resetViewTransform(View view) {
        applyViewTransform(view, 1.0f, 1.0f, 0);
    }

    /**
     * Alpha is capped at 1, and translation is limited to zero or leftward, so dragging never
     * pushes a view right of its laid-out spot.
     */
    public final void applyViewTransform(View view, float scale, float alpha, float x) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(alpha > 1.0f ? 1.0f : alpha);
        view.setTranslationX(x > 0 ? 0 : x);
    }

    @Override
    public final void setHeight(int height) {
        // This assumes the view already has layout params, that is, it has been added to a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        refreshTimeText.setText(label);
    }

    /**
     * The image set here is replaced by the start drawable on the next resetAnimation or
     * showPullState.
     */
    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        peopleImage.setImageDrawable(imageDrawable);
    }

    /**
     * The label setters only store the text; it appears on the next showPullState, onRefreshing or
     * onReleasing call.
     */
    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
    }

    @Override
    public void setRefreshTextColor(int updateTimeColor) {
        // The null check lets the color be set even if the layout lacks the text view.
        if (refreshTimeText != null) {
            refreshTimeText.setTextColor(updateTimeColor);
        }
    }

    @Override
    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }
}
