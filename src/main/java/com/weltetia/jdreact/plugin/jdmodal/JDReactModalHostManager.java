/*
 * React Native view group manager for JDReactModalHostView. It creates the views, passes each prop
 * to the matching setter and wires the view's close and show listeners to events dispatched to JS.
 * After each batch of prop updates it calls showModalWithAnimation, and it destroys a view once
 * React drops it.
 */
package com.weltetia.jdreact.plugin.jdmodal;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Map;

/**
 * JS component "JDRCTModalHostView": a modal laid over the activity's window, with its events
 * (topRequestClose, topShow, topShow2).
 */
public class JDReactModalHostManager extends ViewGroupManager<JDReactModalHostView> {

    /**
     * The name JS looks this component up by; getName returns it.
     */
    public static final String REACT_CLASS = "JDRCTModalHostView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected JDReactModalHostView createViewInstance(ThemedReactContext reactContext) {
        return new JDReactModalHostView(reactContext);
    }

    @Override
    public void onDropViewInstance(JDReactModalHostView view) {
        super.onDropViewInstance(view);
        // Runs after the superclass has done its own drop handling for the view.
        view.destroy();
    }

    @ReactProp(name = "animationType")
    public void setAnimationType(JDReactModalHostView view, String animationType) {
        // React passes null when JS removes the prop, which resets the animation to "none".
        view.setAnimationType(animationType == null ? "none" : animationType);
    }

    @ReactProp(name = "transparent")
    public void setTransparent(JDReactModalHostView view, boolean transparent) {
        view.setTransparent(transparent);
    }

    @ReactProp(name = "statusBarTranslucent")
    public void setStatusBarTranslucent(JDReactModalHostView view, boolean statusBarTranslucent) {
        view.setStatusBarTranslucent(statusBarTranslucent);
    }

    @ReactProp(name = "hardwareAccelerated")
    public void setHardwareAccelerated(JDReactModalHostView view, boolean hardwareAccelerated) {
        view.setHardwareAccelerated(hardwareAccelerated);
    }

    @ReactProp(name = "overlayColor")
    public void setOverlayColor(JDReactModalHostView view, String overlayColor) {
        // Null becomes an empty string, so the view never receives null from this setter.
        view.setOverlayColor(overlayColor == null ? "" : overlayColor);
    }

    @ReactProp(name = "dismiss")
    public void setDismiss(JDReactModalHostView view, boolean dismiss) {
        view.setDismiss(dismiss);
    }

    @ReactProp(name = "notDismissOnPause")
    public void setNotDismissOnPause(JDReactModalHostView view, boolean notDismissOnPause) {
        view.setNotDismissOnPause(notDismissOnPause);
    }

    @ReactProp(name = "showModalDelayed")
    public void setShowModalDelayed(JDReactModalHostView view, boolean showModalDelayed) {
        view.setShowModalDelayed(showModalDelayed);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final JDReactModalHostView view) {
        // Looked up once per view. Each listener below dispatches through it with the view's React
        // tag as the event's target.
        final EventDispatcher dispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        view.setOnRequestCloseListener(new JDReactModalHostView.OnRequestCloseListener() {
            @Override
            public void onRequestClose() {
                dispatcher.dispatchEvent(new JDRequestCloseEvent(view.getId()));
            }
        });
        view.setOnShowListener(new JDReactModalHostView.OnShowListener() {
            @Override
            public void onShow() {
                dispatcher.dispatchEvent(new JDShowEvent(view.getId()));
            }
        });
        view.setOnShow2Listener(new JDReactModalHostView.OnShow2Listener() {
            @Override
            public void onShow2() {
                dispatcher.dispatchEvent(new JDShowEvent2(view.getId()));
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each key is a native event name, mapped to the JS prop that receives it. These keys must
        // match the names the three event classes report, or JS never sees the events.
        return MapBuilder.<String, Object>builder()
                .put("topRequestClose", MapBuilder.of("registrationName", "onRequestClose"))
                .put("topShow", MapBuilder.of("registrationName", "onShow"))
                .put("topShow2", MapBuilder.of("registrationName", "onShow2"))
                .build();
    }

    /**
     * Shows the modal, or brings it up to date, once JS has set its props.
     */
    @Override
    protected void onAfterUpdateTransaction(JDReactModalHostView view) {
        // The base class finishes its own post-update step first; the modal then shows with every
        // prop of the batch already applied, such as transparent and animationType.
        super.onAfterUpdateTransaction(view);
        view.showModalWithAnimation();
    }
}
