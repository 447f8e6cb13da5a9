/*
 * Builds the animation sets that switch between scenes and keeps a host View redrawing while they
 * run. startTransition cancels both scenes, hooks a listener onto each animation and starts them;
 * the listener puts a scene into activeScenes when its animation starts and takes it out when it
 * ends. draw paints currentScenes, whose draw steps the animations, then invalidates hostView
 * while any active scene is animating, so each frame schedules the next until all have stopped.
 */
package com.weltetia.common.unification.pagenumswitch.utils;

import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.weltetia.common.unification.pagenumswitch.animation.Rotate3dAnimation;
import com.weltetia.common.unification.scenes.base.BaseScenes;

import java.util.HashSet;
import java.util.Set;

/**
 * 场景管理类
 */
public class PageNumSwitchScenesManager {

    public interface OnScenesAnimListener {
        void onScenesEnd();

        void onScenesStart();
    }

    public View hostView;
    public BaseScenes currentScenes;
    /**
     * Scenes whose animation has started and not yet ended, maintained by the listener from
     * attachAnimation.
     */
    public Set<BaseScenes> activeScenes = new HashSet<>();


    public PageNumSwitchScenesManager(View view) {
        this.hostView = view;
    }

    public static PageNumSwitchScenesManager createForView(View view) {
        return new PageNumSwitchScenesManager(view);
    }

    /**
     * 3维旋转动画
     */
    public static Animation createBackEnterAnimation(final BaseScenes scenes, long duration) {
        // The pivot is centred horizontally and four fifths down; the height is divided by 5
        // before multiplying, in int arithmetic, so 500 gives 400 and 7 gives 4. The scene tips
        // from 90 degrees about X to flat while sliding down from that distance above and fading
        // in.
        float half = 90;
        Rotate3dAnimation rotate = new Rotate3dAnimation(half, 0, scenes.getWidth() / 2, scenes.getHeight() / 5 * 4, 0.0f, Rotate3dAnimation.AXIS_X, true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, -(scenes.getHeight() / 5 * 4), 0);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.addAnimation(translate);
        set.addAnimation(rotate);
        set.addAnimation(alpha);
        return set;
    }


    /**
     * 3维旋转动画
     */
    public static Animation createBackExitAnimation(BaseScenes scenes, long duration) {
        float half = 90;
        // Mirror of createBackEnterAnimation: 0 to 90 degrees, sliding up by four fifths of the
        // height and fading out.
        Rotate3dAnimation rotate = new Rotate3dAnimation(0, half, scenes.getWidth() / 2, scenes.getHeight() / 5 * 4, 0.0f, Rotate3dAnimation.AXIS_X, true);
        TranslateAnimation translationAnim = new TranslateAnimation(0, 0, 0, -(scenes.getHeight() / 5 * 4));
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.addAnimation(translationAnim);
        set.addAnimation(rotate);
        set.addAnimation(alphaAnim);
        return set;
    }

    /**
     * 3维旋转动画
     */
    public static Animation createEnterAnimation(BaseScenes scenes, long duration) {
        // Same pivot as the back variants but with -90 degrees and a positive offset, so the scene
        // comes in from below instead of above.
        float half = -90;
        Rotate3dAnimation rotate = new Rotate3dAnimation(half, 0, scenes.getWidth() / 2, scenes.getHeight() / 5 * 4, 0.0f, Rotate3dAnimation.AXIS_X, true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, scenes.getHeight() / 5 * 4, 0);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(duration);
        set.addAnimation(translate);
        set.addAnimation(rotate);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * 3维旋转动画
     */
    public static Animation createExitAnimation(BaseScenes scenes, long duration) {
        float half = -90;
        Rotate3dAnimation rotate = new Rotate3dAnimation(0, half, scenes.getWidth() / 2, scenes.getHeight() / 5 * 4, 0.0f, Rotate3dAnimation.AXIS_X, true);
        TranslateAnimation translationAnim = new TranslateAnimation(0, 0, 0, scenes.getHeight() / 5 * 4);
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(duration);
        set.addAnimation(translationAnim);
        set.addAnimation(rotate);
        set.addAnimation(alphaAnim);
        return set;
    }

    public static Set getActiveScenes(PageNumSwitchScenesManager manager) {
        return manager.activeScenes;
    }

    /**
     * Paints only currentScenes and whatever its draw reaches.
     */
    public void draw(Canvas canvas) {
        if (currentScenes != null) {
            currentScenes.draw(canvas, null);
        }
        // Invalidating after drawing makes the host draw again, which steps the animations one
        // more frame; the loop ends once no active scene is animating.
        if (needsRedraw()) {
            invalidateView();
        }
    }

    /**
     * 查看是否有生效的动画
     */
    public boolean hasRunningAnimation() {
        // Reads each scene's animating flag as last set by BaseScenes.draw.
        if (this.activeScenes == null || this.activeScenes.isEmpty()) return false;
        for (BaseScenes scenes : activeScenes) {
            if (scenes.isAnimating()) {
                return true;
            }
        }
        return false;
    }

    public final boolean needsRedraw() {
        return hasRunningAnimation() && hostView != null;
    }

    public final void invalidateView() {
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    /**
     * A null animation is ignored, so that scene never enters activeScenes and the listener is
     * never called. The callbacks fire from Animation.getTransformation, which BaseScenes.draw
     * calls, not from startAnimation.
     */
    public final void attachAnimation(final BaseScenes scenes, Animation animation, final OnScenesAnimListener listener) {
        if (animation == null) return;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onScenesStart();
                getActiveScenes(PageNumSwitchScenesManager.this).add(scenes);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) listener.onScenesEnd();
                getActiveScenes(PageNumSwitchScenesManager.this).remove(scenes);
                scenes.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setCurrentScenes(BaseScenes currentScenes) {
        this.currentScenes = currentScenes;
    }

    /**
     * 添加scenes动画
     */
    public void startTransition(BaseScenes from, Animation animFrom, BaseScenes to, Animation animTo, final OnScenesAnimListener listener) {
        // Cancelling both scenes and their subtrees first stops earlier animations;
        // Animation.cancel fires onAnimationEnd for one already started, so an earlier listener
        // takes that scene out of activeScenes. from and to must not be null.
        from.cancelAnimation();
        from.cancelAllAnimations();
        to.cancelAnimation();
        to.cancelAllAnimations();

        attachAnimation(from, animFrom, listener);
        // Only the outgoing scene's animation reports to listener.
        attachAnimation(to, animTo, null);

        from.startAnimation(animFrom);
        to.startAnimation(animTo);
        // Starts the draw loop; without it nothing steps until something else invalidates the
        // host.
        invalidateView();
    }
}
