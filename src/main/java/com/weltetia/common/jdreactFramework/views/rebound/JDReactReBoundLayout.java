/*
 * Drives the drag and spring-back of a single inner view from this layout's own touch events,
 * along its orientation axis. Each step is sent to JS as an event on this view's id. Until
 * setInnerView is called, touches go to LinearLayout's default handling. The setters shape the
 * spring and take effect on the next gesture.
 */
package com.weltetia.common.jdreactFramework.views.rebound;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * A layout whose inner view can be dragged past its edge and springs back when released. The
 * drag is divided by the resistance and held within the bound (0 = no bound). It reports the
 * offset as onOffSetXChangeEvent and the release as onFingerUpChangeEvent; with needReset, a
 * release beyond resetDistance leaves the view where it is.
 */
public class JDReactReBoundLayout extends LinearLayout {

    private View innerView;
    private long duration = 300;
    /**
     * Divides the finger distance. setResistance turns zero or a negative value into 1, so the
     * division stays defined.
     */
    private float resistance = 3;
    private float bound;
    private boolean needReset;
    /**
     * At MAX_VALUE every release springs back, even with needReset, until a smaller distance is
     * set.
     */
    private int resetDistance = Integer.MAX_VALUE;
    private float downX;
    private float downY;

    public JDReactReBoundLayout(Context context) {
        super(context);
    }

    public void setInnerView(View innerView) {
        this.innerView = innerView;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance <= 0 ? 1 : resistance;
    }

    public void setBound(float bound) {
        this.bound = bound;
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    public void setResetDistance(int resetDistance) {
        this.resetDistance = resetDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recording the down point here as well keeps the origin current even when a child
            // ends up consuming the down.
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (innerView == null) {
            return super.onTouchEvent(ev);
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning true on down claims the gesture, so the following moves and the up
                // come to this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move is measured from the down point, not from the last move, so it sets
                // the whole translation. For example, a finger 90 px right of down with resistance
                // 3 gives 30, and a bound of 20 then clamps that to 20.
                float offset = ((horizontal ? ev.getX() - downX : ev.getY() - downY)) / resistance;
                if (bound > 0) {
                    offset = Math.max(-bound, Math.min(bound, offset));
                }
                if (horizontal) {
                    innerView.setTranslationX(offset);
                } else {
                    innerView.setTranslationY(offset);
                }
                sendEvent("onOffSetXChangeEvent", offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release reads the view's current translation, which is the last clamped
                // offset set by a move.
                float last = horizontal ? innerView.getTranslationX() : innerView.getTranslationY();
                sendEvent("onFingerUpChangeEvent", last);
                // Springs back unless needReset is on and the offset reaches resetDistance. For
                // example, with resetDistance 20 an offset of -25 stays put, while -15 returns to
                // 0.
                if (!needReset || Math.abs(last) < resetDistance) {
                    innerView.animate().translationX(0).translationY(0).setDuration(duration).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void sendEvent(String name, float offset) {
        // Outside a React context there is no emitter, so the events are dropped while the view
        // still moves.
        if (!(getContext() instanceof ReactContext)) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putDouble("offset", offset);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
    }
}
