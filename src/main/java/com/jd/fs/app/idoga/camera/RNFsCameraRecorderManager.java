/*
 * Registers RNFsCameraRecorderView with React Native as the native view "RNFsCameraRecorder" and
 * turns JavaScript commands into calls on it. Commands may arrive as names or as the integer ids
 * from getCommandsMap. Both receiveCommand overloads pass a string to dispatchCommand, which
 * matches either form. A bubbling event "topChange" is declared, which JavaScript sees as onChange
 * and onChangeCapture.
 */
package com.jd.fs.app.idoga.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class RNFsCameraRecorderManager extends SimpleViewManager<RNFsCameraRecorderView> {

    public static final String REACT_CLASS = "RNFsCameraRecorder";

    /**
     * The context argument is not kept; each view gets its themed context in createViewInstance.
     */
    public RNFsCameraRecorderManager(ReactApplicationContext ignoredReactApplicationContext) {
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    public RNFsCameraRecorderView createViewInstance(@NonNull ThemedReactContext c) {
        return new RNFsCameraRecorderView(c);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // The bubbled and captured registration names map one native event to two JavaScript
        // handler props.
        return MapBuilder.<String, Object>builder()
                .put(
                        "topChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onChange", "captured", "onChangeCapture")
                        )
                )
                .build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids must stay in step with the numeric cases in dispatchCommand: 1 starts, 2
        // stops, and 3 starts with a config.
        return MapBuilder.<String, Integer>builder()
                .put("startRecord", 1)
                .put("stopRecord", 2)
                .put("startRecordWithConfig", 3)
                .build();
    }

    @Override
    public void receiveCommand(@NonNull RNFsCameraRecorderView view, String commandId, @Nullable ReadableArray args) {
        dispatchCommand(view, commandId, args);
    }

    @Override
    public void receiveCommand(@NonNull RNFsCameraRecorderView view, int commandId, @Nullable ReadableArray args) {
        // Integer ids become strings such as "3", so both overloads share one switch.
        dispatchCommand(view, String.valueOf(commandId), args);
    }

    private void dispatchCommand(@NonNull RNFsCameraRecorderView view, @Nullable String commandId, @Nullable ReadableArray args) {
        // A null id is ignored without logging.
        if (commandId == null) {
            return;
        }
        switch (commandId) {
            case "startRecord":
            case "1":
                FsCameraLog.logInfo("RNFsCameraRecorder", "cmd startRecord");
                view.startRecordWithDefaults();
                break;
            case "startRecordWithConfig":
            case "3":{
                // Only the first argument is read. A missing, empty or null argument list passes
                // null to startRecord.
                ReadableMap config = (args != null && args.size() > 0 && !args.isNull(0))
                        ? args.getMap(0)
                        : null;
                FsCameraLog.logInfo(
                        "RNFsCameraRecorder",
                        "cmd startRecordWithConfig hasConfig=" + (config != null)
                );
                view.startRecord(config);
                break;
            }
            case "stopRecord":
            case "2":
                FsCameraLog.logInfo("RNFsCameraRecorder", "cmd stopRecord");
                view.stopRecord();
                break;
            default:
                // Unknown ids are logged and ignored rather than thrown.
                FsCameraLog.logDebug("RNFsCameraRecorder", "cmd unknown id=" + commandId);
                break;
        }
    }
}
