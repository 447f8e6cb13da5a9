/*
 * Exposes a live video layout to React Native as a native component, configured from JavaScript
 * through a "source" prop and controlled by "play" and "stop" commands. createViewInstance records
 * the latest context and activity in manager fields and then builds an inner view that reads that
 * context to register for host lifecycle callbacks. setSource turns the prop map into a
 * LiveVideoEntity, optionally paired with a jump target, and applies autoplay and mute. The inner
 * view sends onPlayingEvent to JavaScript when playback starts or ends, and it is unregistered and
 * stopped when React drops it. mContext, activity and openAppUri are shared by all views of one
 * manager and overwritten by each new view or source.
 */
package com.weltetia.common.jdreactFramework.views.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jd.framework.json.JDJSON;
import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.jdreactFramework.JDReactHelper;
import com.weltetia.common.widget.custom.livewidget.bean.LiveVideoEntity;
import com.weltetia.common.widget.custom.livewidget.playerview.VideoViewLayout;
import com.weltetia.sdk.oklog.OKLog;

import java.util.Map;

public class JDCustomIjkLivePlayerManager extends SimpleViewManager<VideoViewLayout> {
    private static String TAG = "JDCustomIjkLivePlayerManager";
    /**
     * Assigned in createViewInstance just before the inner view is built, because the view's
     * constructor reads it to register for lifecycle events.
     */
    private ThemedReactContext mContext;
    /**
     * Holds the URI parsed in the last setSource call that had an open-app style jump URL,
     * whichever view that call was for.
     */
    private Uri openAppUri;
    private Activity activity;
    /**
     * Command ids returned by getCommandsMap and matched in receiveCommand, so the two places must
     * use the same values.
     */
    private static final int CM_PLAY = 1;
    private static final int CM_STOP = 2;

    /**
     * A non-static inner class, so its constructor can read the enclosing manager's mContext.
     */
    public class RCTCustomLiveVideoView extends VideoViewLayout implements LifecycleEventListener {

        /** The context this view registered its lifecycle listener with. */
        private final ThemedReactContext hostContext;

        /**
         * Measures the view at its current size with EXACTLY specs, then lays it out at its
         * current bounds, so children added or resized later get positioned.
         */
        private final Runnable measureAndLayout = new Runnable() {
            @Override
            public void run() {
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        };

        public RCTCustomLiveVideoView(Activity activity) {
            super(activity);
            // createViewInstance sets mContext before calling this constructor, so the captured
            // context belongs to this view; it is null only if the view is built before any
            // createViewInstance.
            ThemedReactContext context = JDCustomIjkLivePlayerManager.this.mContext;
            hostContext = context;
            if (context != null) {
                context.addLifecycleEventListener(this);
            }
            // Player callbacks become React events on this view's tag; the payload's "state" flag
            // tells JavaScript whether playback is running.
            setVideoStatusListener(new VideoStausListener() {
                @Override
                public void onPlay() {
                    WritableMap newMap = Arguments.createMap();
                    newMap.putBoolean("state", true);
                    // getId() is the React tag of this view, so the event reaches the JavaScript
                    // component that owns it; the payload here is {state: true}.
                    dispatchEvent(context, "onPlayingEvent", newMap, getId());
                }

                @Override
                public void onDestory() {
                    WritableMap newMap = Arguments.createMap();
                    newMap.putBoolean("state", false);
                    // The end of playback reports {state: false} on the same event name that
                    // onPlay uses.
                    dispatchEvent(context, "onPlayingEvent", newMap, getId());
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }

        /**
         * Sends only when the context is a ReactContext; any exception from the JS module lookup
         * or from receiveEvent is logged and swallowed, so it never reaches the player callback.
         */
        public void dispatchEvent(Context context, String eventName, WritableMap eventData, int id) {
            if(context != null && context instanceof ReactContext){
                OKLog.i(JDCustomIjkLivePlayerManager.TAG, "dispatchEvent, eventName:" + eventName +", eventData:" + eventData);
                try {
                    ReactContext reactContext = (ReactContext) context;
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(id, eventName, eventData);
                } catch (Exception e) {
                    OKLog.e(JDCustomIjkLivePlayerManager.TAG, e);
                }
            }
        }

        @Override
        public void onHostDestroy() {
            OKLog.i(JDCustomIjkLivePlayerManager.TAG, "JDCustomIjkLivePlayer-onHostDestroy");
            // Stops playback when the host is destroyed; removing the listener is left to
            // onDropViewInstance.
            stop();
        }

        @Override
        public void onHostPause() {
            OKLog.i(JDCustomIjkLivePlayerManager.TAG, "JDCustomIjkLivePlayer-onHostPause");
        }

        @Override
        public void onHostResume() {
            OKLog.i(JDCustomIjkLivePlayerManager.TAG, "JDCustomIjkLivePlayer-onHostResume");

        }

        @Override
        public void requestLayout() {
            super.requestLayout();
            // Run a measure and layout pass ourselves, since the React Native view hierarchy
            // does not perform one after requestLayout().
            post(measureAndLayout);
        }
    }

    @SuppressLint("ResourceAsColor")
    @ReactProp(name = "source")
    public void setSource(VideoViewLayout playerView,@Nullable ReadableMap params) {
        OKLog.i(TAG, "setSource:" + params);
        try {
            if (params != null && playerView != null) {
                String url = params.getString("url");
                String skuVideoUrl = "";
                if(params.hasKey("skuVideoUrl")){
                    skuVideoUrl = params.getString("skuVideoUrl");
                }
                String jumpUrl = "";
                if(params.hasKey("jumpOrOpenAppUrl")){
                    jumpUrl = params.getString("jumpOrOpenAppUrl");
                }
                String placeholderImg = "";
                if(params.hasKey("imageUrl")){
                    placeholderImg = params.getString("imageUrl");
                }
                boolean isMuted = false;
                if(params.hasKey("mute")){
                    isMuted = params.getBoolean("mute"); // isMuted
                }

                String liveId = "";
                if(params.hasKey("liveId")){
                    liveId = params.getString("liveId"); // liveId
                }

                // status is later parsed as an integer; a non-numeric value throws
                // NumberFormatException, the outer catch logs it, and no data source is set.
                String playerWay = "1";
                if(params.hasKey("status")){
                    playerWay = params.getString("status");
                }

                String screen = "0";
                if(params.hasKey("screen")){
                    screen = params.getString("screen"); // screen
                }

                String sourceFrom = "";
                if(params.hasKey("scene")){
                    sourceFrom = params.getString("scene");
                }

                boolean isAutoPlay = false;
                if(params.hasKey("autoPlay")){
                    isAutoPlay = params.getBoolean("autoPlay"); // auto play
                }

                int way = 1;
                // An empty status string keeps way at 1 instead of parsing it.
                if(!TextUtils.isEmpty(playerWay)){
                    way = Integer.parseInt(playerWay);
                }
                String scene = "";
                if (!TextUtils.isEmpty(sourceFrom)) {
                    // A non-empty scene gets a prefix, for example "home" becomes "15_home"; an
                    // empty scene stays empty.
                    scene = "15_" + sourceFrom;
                }
                // Only views built by createViewInstance are configured; any other VideoViewLayout
                // is left untouched.
                if(playerView instanceof RCTCustomLiveVideoView){
                    // Four cases: the presence of a jump URL picks the setDataSource overload, and
                    // the presence of skuVideoUrl picks the LiveVideoEntity constructor.
                    if(TextUtils.isEmpty(jumpUrl)){
                        if(!TextUtils.isEmpty(skuVideoUrl)){
                            playerView.setDataSource(new LiveVideoEntity(scene, url, skuVideoUrl,
                                    liveId, screen, placeholderImg, way));
                        } else{
                            playerView.setDataSource(new LiveVideoEntity(scene, url, liveId,
                                    screen, placeholderImg, way));
                        }
                    }else{
                        // The prefix check matches only these two exact spellings, so other
                        // mixed-case forms fall through to JSON parsing.
                        boolean isOpenApp = jumpUrl.startsWith("openApp.jdMobile") || jumpUrl.startsWith("openapp.jdmobile");
                        if(!isOpenApp){ //jump or open
                            // A jump URL that is not open-app style is parsed as JSON into a
                            // JumpEntity; malformed JSON ends in the outer catch.
                            JumpEntity entity = JDJSON.parseObject(jumpUrl, JumpEntity.class);
                            if(!TextUtils.isEmpty(skuVideoUrl)){
                                playerView.setDataSource(new LiveVideoEntity(scene, url, skuVideoUrl,
                                        liveId, screen, placeholderImg, way),entity);
                            } else {
                                playerView.setDataSource(new LiveVideoEntity(scene, url, liveId, screen,
                                        placeholderImg, way),entity);
                            }
                        }else{
                            // Stores the parsed URI in the shared manager field before passing it
                            // to the view.
                            openAppUri = Uri.parse(jumpUrl);
                            if(!TextUtils.isEmpty(skuVideoUrl)){
                                playerView.setDataSource(new LiveVideoEntity(scene, url, skuVideoUrl,
                                        liveId, screen, placeholderImg, way), openAppUri);
                            } else {
                                playerView.setDataSource(new LiveVideoEntity(scene, url, liveId, screen,
                                        placeholderImg, way), openAppUri);
                            }
                        }
                    }
                    // Autoplay and mute are applied after the data source in every branch.
                    playerView.setAutoPlay(isAutoPlay);
                    playerView.setMutePlay(isMuted);
                }

            }
        } catch (Exception e) {
            // A failure logs the exception and leaves the view with whatever it had before.
            OKLog.e(TAG, e);
        }
    }


    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These names are the command strings JavaScript uses; each maps to the integer passed to
        // receiveCommand.
        MapBuilder.Builder<String, Integer> builder = MapBuilder.builder();
        builder.put("play", CM_PLAY);
        builder.put("stop", CM_STOP);
        return builder.build();
    }

    @Override
    public  @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // registrationName maps the native event name to the prop name a JavaScript component uses
        // to receive it.
        builder.put("onPlayingEvent", MapBuilder.of("registrationName", "onPlayingEvent"));
        builder.put("onStateChangeEvent", MapBuilder.of("registrationName", "onStateChangeEvent"));
        return builder.build();
    }

    @NonNull
    @Override
    public String getName() {
        // The component name JavaScript uses to look up this native view.
        return "JDReactLiveView";
    }

    @NonNull
    @Override
    public VideoViewLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        mContext = reactContext;
        // Falls back to the helper's current activity when the context has none, since the view
        // needs an Activity to be built.
        activity = reactContext.getCurrentActivity() != null ? reactContext.getCurrentActivity() : JDReactHelper.newInstance().getCurrentMyActivity();
        // mContext was set above, so the constructor registers the lifecycle listener with this
        // context.
        VideoViewLayout videoViewLayout=new RCTCustomLiveVideoView(activity);
        return videoViewLayout;
    }

    @Override
    public void onDropViewInstance(@NonNull VideoViewLayout view) {
        OKLog.i(TAG, "onDropViewInstance");
        // Removes the listener before stopping, so a later onHostDestroy never reaches a dropped
        // view.
        super.onDropViewInstance(view);
        if (view instanceof RCTCustomLiveVideoView) {
            RCTCustomLiveVideoView liveView = (RCTCustomLiveVideoView) view;
            if (liveView.hostContext != null) {
                liveView.hostContext.removeLifecycleEventListener(liveView);
            }
            liveView.stop();
        }
    }

    @Override
    public void receiveCommand(VideoViewLayout view, int command, @Nullable ReadableArray args) {
        // Unknown command ids are ignored, and args is not read for either command.
        switch (command) {
            case CM_PLAY:
                if (view instanceof RCTCustomLiveVideoView) {
                    ((RCTCustomLiveVideoView) view).play();
                }
                break;
            case CM_STOP:
                if (view instanceof RCTCustomLiveVideoView) {
                    ((RCTCustomLiveVideoView) view).stop();
                }
                break;
        }
    }
}
