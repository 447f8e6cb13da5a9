/*
 * Hosts a React Native modal by keeping its React children in a separate root view group and
 * attaching that root, wrapped in a new full-screen FrameLayout, to the current activity's decor
 * view, or to a dialog's decor view when the activity supplies one. The manager configures it
 * through the setters, several of which set needsUpdate so that the next show rebuilds the wrapper
 * instead of reusing it. Lifecycle callbacks drive visibility: resume shows the modal (optionally
 * after 100 ms), pause detaches it unless notDismissOnPause is set, and destroy unregisters the
 * listener and detaches. The back key and taps on the wrapper go to the request-close listener,
 * and the inner root forwards touches to JS only while no animation is running.
 */
package com.weltetia.jdreact.plugin.jdmodal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStructure;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.JSTouchDispatcher;
import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.view.ReactViewGroup;

import java.util.ArrayList;

/**
 * This view group never shows children of its own: every child operation is redirected to
 * dialogRootViewGroup, so the React hierarchy lives in the root that is attached to the decor
 * view.
 */
public class JDReactModalHostView extends ViewGroup implements LifecycleEventListener {

  public interface OnRequestCloseListener {
    void onRequestClose();
  }

  public interface OnShowListener {
    void onShow();
  }

  public interface OnShow2Listener {
    void onShow2();
  }

  /**
   * When true, destroy emits "modalDismissed" and showModalWithAnimation also calls show2Listener.
   */
  public boolean dismiss = false;

  public boolean transparent;
  public String animationType;
  public boolean statusBarTranslucent;
  public boolean hardwareAccelerated;
  public boolean notDismissOnPause = false;
  /**
   * Set by setAnimationType, setStatusBarTranslucent and setHardwareAccelerated; it makes
   * showModalWithAnimation remove and rebuild an attached wrapper instead of only reapplying the
   * overlay color.
   */
  public boolean needsUpdate;
  public boolean showModalDelayed = false;
  /**
   * The show onHostResume last posted with showModalDelayed; it runs only while still held here, so
   * destroy and a detaching pause cancel it by clearing this (removeCallbacks misses it once this
   * view is detached, as it is before the manager drops it).
   */
  private Runnable delayedShow;

  public String overlayColor = "";//黑幕颜色

  public Animation inAnimation;//进入动画
  public Animation outAnimation;//退出动画


  public OnRequestCloseListener requestCloseListener;
  public OnShowListener showListener;
  public OnShow2Listener show2Listener;

  /**
   * Created once and moved into each new wrapper by getContentView, so the React children survive
   * every rebuild.
   */
  public final DialogRootViewGroup dialogRootViewGroup;

  /**
   * The wrapper currently attached, or being animated out; null means nothing is shown, which both
   * show methods and removeContentView test first.
   */
  public View contentView;

  /**
   * The context must be a ReactContext or the cast throws; registering here lets resume, pause and
   * destroy drive the modal until destroy unregisters it.
   */
  public JDReactModalHostView(Context context) {
    super(context);
    ((ReactContext) context).addLifecycleEventListener(this);

    dialogRootViewGroup = new DialogRootViewGroup(context);
  }

  /**
   * 关闭对话框的listener
   * @param requestCloseListener
   */
  public void setOnRequestCloseListener(OnRequestCloseListener requestCloseListener) {
    this.requestCloseListener = requestCloseListener;
  }

  /**
   * Static accessor used by the key and click listeners created in the show methods.
   */
  public static OnRequestCloseListener getRequestCloseListener(JDReactModalHostView view){
    return view.requestCloseListener;
  }

  /**
   * 打开对话框的listener
   * @param showListener
   */
  public void setOnShowListener(OnShowListener showListener) {
    this.showListener = showListener;
  }

  /**
   * 打开对话框的listener2
   * @param show2Listener
   */
  public void setOnShow2Listener(OnShow2Listener show2Listener) {
    this.show2Listener = show2Listener;
  }

  /**
   * With an IJDReactModalDialog activity that has a non-null dialog, the modal is placed in that
   * dialog's window; in every other case it goes into the activity's own window.
   */
  public static View getDecorView(Activity activity){
    View decorView;
    if(activity instanceof IJDReactModalDialog){
      Dialog dialog = ((IJDReactModalDialog)activity).getDialog();
      if (dialog != null)
        decorView = dialog.getWindow().getDecorView();
      else
        decorView = activity.getWindow().getDecorView();
    }else{
      decorView = activity.getWindow().getDecorView();
    }

    return decorView;
  }

  /**
   * Each call builds a new FrameLayout and first detaches the shared root from whatever wrapper
   * still holds it, since a View may have only one parent and addView would throw otherwise. A
   * translucent status bar lets the content draw under it; otherwise fitsSystemWindows pads it
   * away.
   */
  private View getContentView() {
    FrameLayout frameLayout = new FrameLayout(getContext());
    View root = dialogRootViewGroup;
    if (root != null) {
      ViewParent parent = root.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(root);
      }
      frameLayout.addView(root);
    }
    if (statusBarTranslucent) {
      frameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    } else {
      frameLayout.setFitsSystemWindows(true);
    }

    return frameLayout;
  }

  /**
   * Children go to the root, so the React view hierarchy ends up inside the modal window rather
   * than in this placeholder.
   */
  @Override
  public void addView(View child, int index) {
    dialogRootViewGroup.addView(child, index);
  }

  @Override
  public int getChildCount() {
    return dialogRootViewGroup.getChildCount();
  }

  @Override
  public View getChildAt(int index) {
    return dialogRootViewGroup.getChildAt(index);
  }

  /**
   * The index is resolved through getChildAt, so it counts the root's children, matching
   * getChildCount.
   */
  @Override
  public void removeViewAt(int index) {
    View child = getChildAt(index);
    dialogRootViewGroup.removeView(child);
  }

  @Override
  public void removeView(View view) {
    dialogRootViewGroup.removeView(view);
  }

  /**
   * Nothing to place here: the root is sized by the layout params given when its wrapper is added
   * to the decor view.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
  }

  @Override
  public void addChildrenForAccessibility(ArrayList<View> outChildren) {
    // Explicitly override this to prevent accessibility events being passed down to children
  }

  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Explicitly override this to prevent accessibility events being passed down to children
    return false;
  }

  /**
   * Delegated because the root is not in this view's hierarchy, so structure for autofill and
   * assist comes from the visible content.
   */
  @TargetApi(23)
  @Override
  public void dispatchProvideStructure(ViewStructure structure) {
    dialogRootViewGroup.dispatchProvideStructure(structure);
  }

  /**
   * showModalWithAnimation returns early when a wrapper is already attached and no update is
   * pending, so repeated resumes do not stack wrappers. In the delayed case each resume overwrites
   * delayedShow, so of two quick resumes only the second runnable still matches and shows.
   */
  @Override
  public void onHostResume() {
    // We show the dialog again when the host resumes
    if(showModalDelayed) {
      postDelayed(delayedShow = new Runnable() {
        @Override
        public void run() {
          if(delayedShow == this) {
            showModalWithAnimation();
          }
        }
      }, 100);
    } else {
      showModalWithAnimation();
    }
  }

  @Override
  public void onHostPause() {
    // With notDismissOnPause the wrapper stays attached across the pause, and the next resume only
    // refreshes the overlay color unless needsUpdate is set.
    if(!notDismissOnPause) {
      delayedShow = null;
      removeContentView();
    }
  }

  @Override
  public void onHostDestroy() {
    destroy();
  }

  /**
   * The dismissed event is sent before detaching; unregistering stops later resumes from
   * reattaching, and clearing delayedShow turns a pending delayed show into a no-op.
   */
  public void destroy() {
    if(dismiss) {
      emitModalDismissed();
    }
    ((ReactContext) getContext()).removeLifecycleEventListener(this);
    delayedShow = null;
    removeContentView();
  }

  /**
   * Detaches the content view from the decor view, after the out animation if there is one.
   */
  public final void removeContentView() {
    // The early returns leave contentView set, so a later show still treats the modal as attached.
    if(contentView == null){
      return;
    }
    Activity activity = ((ReactContext) getContext()).getCurrentActivity();
    if (activity == null || activity.getWindow() == null) {
      return;
    }

    View parent = getDecorView(activity);
    if (parent == null || !(parent instanceof ViewGroup)) {
      return;
    }


    final View view = parent;
    if(contentView != null){
      // With an out animation, removal waits for the animation end and is posted to the decor
      // view, so contentView stays non-null until that runnable runs.
      if(outAnimation != null){
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            view.post(new Runnable() {
              @Override
              public void run() {
                ((ViewGroup) view).removeView(contentView);
                contentView = null;
              }
            });

          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        // The animation plays on the root, not the wrapper, so the overlay background stays
        // unchanged until the wrapper is removed.
        dialogRootViewGroup.startAnimation(outAnimation);
      }else{
        ((ViewGroup) parent).removeView(contentView);
        contentView = null;
      }
    }
  }

  /**
   * Sent through the device event emitter rather than as a view event, with this view's id as
   * "modalID" so JS can tell which modal closed.
   */
  public final void emitModalDismissed() {
    ReactContext reactContext = (ReactContext) getContext();
    WritableMap event = new WritableNativeMap();
    event.putInt("modalID", this.getId());

    if (reactContext != null) {
      reactContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
              .emit("modalDismissed", event);
    }
  }


  /**
   * 获取进入动画
   * @param animationType
   * @return
   */
  public Animation getInAnimation(String animationType){
    // Chooses by the animationType field: "fade" and "slide" load the catalyst fade or slide
    // animations, and any other value, such as "none", gives null, which means no animation is
    // played.
    if(this.animationType.equals("fade")){
      return AnimationUtils.loadAnimation(getContext(), R.anim.catalyst_fade_in);
    }else if(this.animationType.equals("slide")){
      return AnimationUtils.loadAnimation(getContext(), R.anim.catalyst_slide_up);
    }

    return null;
  }

  /**
   * 获取推出动画
   * @return
   */
  public Animation getOutAnimation(){
    if(animationType.equals("fade")){
      return AnimationUtils.loadAnimation(getContext(), R.anim.catalyst_fade_out);
    }else if(animationType.equals("slide")){
      return AnimationUtils.loadAnimation(getContext(), R.anim.catalyst_slide_down);
    }

    return null;
  }

  /**
   * 设置进入动画
   * @param animationType
   */
  public void setAnimationType(String animationType) {
    // Both animations are loaded once here and reused for every later show and hide.
    this.animationType = animationType;
    inAnimation = getInAnimation(animationType);
    outAnimation = getOutAnimation();
    needsUpdate = true;
  }

  public void setDismiss(boolean dismiss){
    this.dismiss = dismiss;
  }

  /**
   * 设置是都在onPause()时取消modal
   * @param dismiss
   */
  public void setNotDismissOnPause(boolean dismiss) {
    this.notDismissOnPause = dismiss;
  }

  public void setTransparent(boolean transparent) {
    this.transparent = transparent;
  }

  public void setStatusBarTranslucent(boolean statusBarTranslucent) {
    this.statusBarTranslucent = statusBarTranslucent;
    needsUpdate = true;

  }

  public void setHardwareAccelerated(boolean hardwareAccelerated) {
    this.hardwareAccelerated = hardwareAccelerated;
    needsUpdate = true;
  }

  /**
   * 设置背景颜色
   * @param overlayColor
   */
  public void setOverlayColor(String overlayColor){
    // Parsed with Color.parseColor each time it is applied; an empty string, or one parseColor
    // refuses, leaves the wrapper background unchanged.
    this.overlayColor = overlayColor;
  }

  public void setShowModalDelayed(boolean showDelayed) {
    showModalDelayed = showDelayed;
  }

  /**
   * Replaces an existing content view with a fresh one attached to the decor view.
   */
  public void showModal() {
    // Acts only when a wrapper exists; unlike showModalWithAnimation it always builds a new
    // wrapper and sets no click listener, plays no animation and notifies no listener.
    if(contentView == null){
      return;
    }

    ReactContext context = (ReactContext) getContext();

    final Activity activity = context.getCurrentActivity();
    if (activity == null || activity.getWindow() == null) {
      return;
    }

    View parent = getDecorView(activity);
    Point screen = JDModalHostHelper.getScreenSize(getContext());
    if (parent != null && parent instanceof ViewGroup) {

      //has animation
      dialogRootViewGroup.clearAnimation();
      // The old wrapper is detached; getContentView then moves the root out of it into the new
      // one.
      if(contentView.getParent() != null){
        ((ViewGroup) parent).removeView(contentView);
      }

      // Height is screen.y from JDModalHostHelper when it is non-zero, otherwise MATCH_PARENT.
      contentView = getContentView();
      ((ViewGroup) parent).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.y == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screen.y));
      applyOverlayColor();

      //setOnRequestCloseListener
      contentView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          // Only key-up is handled: back is consumed and sent to the request-close listener, and
          // any other key goes to the activity's onKeyUp so it still sees keys while the wrapper
          // has focus.
          if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
          } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Throws when the manager never set the listener.
            Assertions.assertNotNull(
                    JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this),
                    "setOnRequestCloseListener must be called by the manager");
            JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this).onRequestClose();
            return true;
          } else {
            Activity activity = ((ReactContext) JDReactModalHostView.this.getContext()).getCurrentActivity();
            if (activity != null) {
              return activity.onKeyUp(keyCode, event);
            } else {
              return false;
            }
          }
        }
      });
    }
  }

  /**
   * Attaches the content view to the decor view, creating it if needed, and plays the in animation.
   */
  public void showModalWithAnimation() {
    // If the modal is already shown and needsUpdate is false, only the overlay color is refreshed,
    // for example after setOverlayColor, and nothing is re-added or announced again; otherwise the
    // old wrapper is removed first, animated when outAnimation is set.
    if(contentView != null) {
      if(!needsUpdate){
        applyOverlayColor();
        return;
      }else{
        removeContentView();
      }
    }
    // Cleared before the activity check, so when no activity is available the pending update is
    // dropped rather than kept.
    needsUpdate = false;

    if (animationType.equals("fade")) {
    } else if (animationType.equals("slide")) {
    }

    ReactContext context = (ReactContext) getContext();

    final Activity activity = context.getCurrentActivity();
    if (activity == null || activity.getWindow() == null) {
      return;
    }

    View parent = getDecorView(activity);
    Point screen = JDModalHostHelper.getScreenSize(getContext());
    if (parent != null && parent instanceof ViewGroup) {

      //has animation
      dialogRootViewGroup.clearAnimation();
      // Only a newly built wrapper gets the click listener, so taps that reach the wrapper itself
      // request close.
      if(contentView == null){
        contentView = getContentView();
        //setOnRequestCloseListener
        contentView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Assertions.assertNotNull(
                    JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this),
                    "setOnRequestCloseListener must be called by the manager");
            JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this).onRequestClose();
          }
        });
      }else{
        // An existing wrapper is detached before being re-added, since addView throws when a view
        // still has a parent.
        if(contentView.getParent() != null){
          ((ViewGroup) parent).removeView(contentView);
        }
      }
      ((ViewGroup) parent).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen.y == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screen.y));
      applyOverlayColor();

      //setOnRequestCloseListener
      contentView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
          } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Assertions.assertNotNull(
                    JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this),
                    "setOnRequestCloseListener must be called by the manager");
            JDReactModalHostView.getRequestCloseListener(JDReactModalHostView.this).onRequestClose();
            return true;
          } else {
            Activity activity = ((ReactContext) JDReactModalHostView.this.getContext()).getCurrentActivity();
            if (activity != null) {
              return activity.onKeyUp(keyCode, event);
            } else {
              return false;
            }
          }
        }
      });

      // showListener fires on every attach made here; show2Listener fires only when dismiss is
      // also true.
      if(showListener != null){
        showListener.onShow();
      }

      if(show2Listener != null){
        if(dismiss){
          show2Listener.onShow2();
        }
      }

      //has animation
      if(inAnimation != null){
        // While this animation runs, the root's touch handlers skip dispatching to JS.
        dialogRootViewGroup.startAnimation(inAnimation);
      }

    }
  }

  /**
   * 应用黑幕颜色
   */
  public final void applyOverlayColor(){
    // Accepts any Color.parseColor format, for example "#80000000" for half-transparent black.
    if(contentView != null && !TextUtils.isEmpty(overlayColor)){
      try {
        contentView.setBackgroundColor(Color.parseColor(overlayColor));
      } catch (IllegalArgumentException e) {
      }
    }
  }

  /**
   * Root view hosting the modal's React children; forwards touches to JS.
   */
  static public class DialogRootViewGroup extends ReactViewGroup implements RootView {

    /**
     * Keeps gesture state across events, so the same dispatcher must see the whole gesture.
     */
    public final JSTouchDispatcher touchDispatcher = new JSTouchDispatcher(this);

    public DialogRootViewGroup(Context context) {
      super(context);
    }

    public static ReactContext reactContextOf(DialogRootViewGroup group) {
      return group.getReactContext();
    }

    /**
     * The UIManagerModule is looked up again on every call, so it must be registered in the React
     * context.
     */
    public final EventDispatcher getEventDispatcher() {
      ReactContext reactContext = getReactContext();
      return reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
    }

    public final ReactContext getReactContext() {
      return (ReactContext) getContext();
    }

    @Override
    public void handleException(Throwable t) {
      // Wraps the throwable so the React context's exception handling receives it.
      getReactContext().handleException(new RuntimeException(t));
    }

    /**
     * Dispatch errors are swallowed so touch handling goes on, and the super result still lets
     * children receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Touches are only forwarded to JS when no animation is running
      if(getAnimation() == null || getAnimation().hasEnded()) {
        try {
          touchDispatcher.handleTouchEvent(ev, getEventDispatcher());
        } catch (Exception e) {
        }
      }
      return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      if(getAnimation() == null || getAnimation().hasEnded()) {
        try {
          touchDispatcher.handleTouchEvent(ev, getEventDispatcher());
        } catch (Exception e) {
        }
      }
      // The super call still runs ReactViewGroup's own handling, although its result is ignored.
      super.onTouchEvent(ev);
      // In case when there is no children interested in handling touch event, we return true from
      // the root view in order to receive subsequent events related to that gesture
      return true;
    }

    @Override
    public void onChildStartedNativeGesture(MotionEvent androidEvent) {
    }

    @Override
    public void onChildStartedNativeGesture(View childView, MotionEvent androidEvent) {
      // Like the touch handlers, native gestures are reported only when no animation is running.
      if(getAnimation() == null || getAnimation().hasEnded()) {
        try {
          touchDispatcher.onChildStartedNativeGesture(androidEvent, getEventDispatcher());
        } catch (Exception e) {
        }
      }
    }

    @Override
    public void onChildEndedNativeGesture(View childView, MotionEvent ev) {
      // Currently we don't do anything here. We do what we need to in handleTouchEvent
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      // Do nothing, we are tracking down all events for the visible modal and pass the events down
      // to JS so there is no way we can allow child views to intercept events.
    }

    /**
     * Reports the new size against the first child's React tag on the native modules thread, so JS
     * layout matches the window size; GuardedRunnable sends any failure to the React context.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);

      // Get the first child because that's where we attach all our children
      if (getChildCount() > 0) {
        final View reactModalContent = getChildAt(0);
        final int viewId = reactModalContent.getId();
        ReactContext reactContext = getReactContext();
        reactContext.runOnNativeModulesQueueThread(
            new GuardedRunnable(reactContext) {
              @Override
              public void runGuarded() {
                UIManagerModule uiManager =
                    reactContextOf(DialogRootViewGroup.this).getNativeModule(UIManagerModule.class);
                uiManager.updateNodeSize(viewId, w, h);
              }
            });
      }
    }

  }

}
