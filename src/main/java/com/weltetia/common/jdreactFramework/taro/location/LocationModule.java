/*
 * Bridges location features to React Native JavaScript: a one-shot position lookup, picking a
 * place on a map screen, showing a place on a map screen, and checking or requesting location
 * permission. Picking spans two calls. chooseLocation stores its promise in a field and starts an
 * activity for result. onActivityResult settles that promise later, which works only because the
 * constructor registers the module as an activity event listener. The other methods settle the
 * promise passed to them from their own callbacks.
 */
package com.weltetia.common.jdreactFramework.taro.location;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.jd.manto.lbs.MantoChooseLocationActivity;
import com.jd.manto.lbs.MantoOpenLocationActivity;
import com.weltetia.common.lbs.jdlocation.JDLocation;
import com.weltetia.common.lbs.jdlocation.JDLocationError;
import com.weltetia.common.lbs.jdlocation.JDLocationListener;
import com.weltetia.common.lbs.jdlocation.JDLocationManager;
import com.weltetia.common.lbs.jdlocation.JDLocationOption;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.manto.jsapi.refact.lbs.MapAddress;

public class LocationModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Tags the pick screen's result so onActivityResult acts on it alone and leaves results with
     * other request codes untouched.
     */
    private static final int REQUEST_CHOOSE_LOCATION = 10000;
    /**
     * Holds the promise of the latest chooseLocation call; a second call before a result arrives
     * overwrites it, so only the newest caller is settled.
     */
    private Promise promise;

    public LocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration, onActivityResult is never called and the pick promise would
        // never settle.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void chooseLocation(double lat, double lng, Promise promise) {
        // Kept in the field rather than settled here, because the chosen place arrives only in
        // onActivityResult.
        this.promise = promise;
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, MantoChooseLocationActivity.class);
        activity.startActivityForResult(intent, REQUEST_CHOOSE_LOCATION);
    }

    @ReactMethod
    public void getLocation(String type, final String altitude, final boolean isHighAccuracy, final double highAccuracyExpireTime, String businessId, String scene, final Promise promise) {
        JDLocationOption jdLocationOption = new JDLocationOption();
        // A null or empty businessId or scene falls back to fixed defaults, the same ones
        // requireLocationPermission uses.
        jdLocationOption.setBusinessId(TextUtils.isEmpty(businessId) ? "YOUR_LOCATION_BUSINESS_ID" : businessId);
        jdLocationOption.setSceneId(TextUtils.isEmpty(scene) ? "locService" : scene);
        JDLocationManager.getInstance().getLatLng(jdLocationOption, new JDLocationListener() {
            @Override
            public void onSuccess(JDLocation jdLocation) {
                WritableMap map = Arguments.createMap();
                // Coordinates travel to JavaScript as strings, so a latitude of 39.9 arrives as
                // "39.9", unlike the doubles used for a picked place.
                map.putString("latitude", String.valueOf(jdLocation.getLat()));
                map.putString("longitude", String.valueOf(jdLocation.getLng()));
                String speed = String.valueOf(0);
                map.putString("speed", speed);
                String accuracy = String.valueOf(jdLocation.getAccuracy());
                map.putString("accuracy", accuracy);
                // Altitude is added only when JavaScript passes exactly the string "true"; any
                // other value, including "TRUE", leaves the key out.
                if (TextUtils.equals(altitude, "true")) {
                    map.putString("altitude", String.valueOf(jdLocation.getAltitude()));
                }
                // Both conditions must hold, and the bound is strict: an expire time of 3000 adds
                // nothing, while 3000.5 adds both accuracy keys, each set to "0".
                if (isHighAccuracy && highAccuracyExpireTime > 3000.0) {
                    String mVerticalAccuracy = String.valueOf(0);
                    map.putString("verticalAccuracy", mVerticalAccuracy);
                    String mHorizontalAccuracy = String.valueOf(0);
                    map.putString("horizontalAccuracy", mHorizontalAccuracy);
                }
                promise.resolve(map);
            }

            @Override
            public void onFail(JDLocationError error) {
                // The rejection carries only the error's message text.
                promise.reject(error.getMsg());
            }
        });
    }

    @Override
    public String getName() {
        return "LocationModule";
    }

    /**
     * Runs synchronously on the JavaScript thread, which waits for the boolean, so no promise is
     * involved.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean hasLocationPermission(String businessId, String scene) {
        return PermissionHelper.hasLocationPermissionWithScene(businessId, scene);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_LOCATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked place is read from the "key_pick_addr" parcelable extra; if that
                // extra is absent, the call is rejected as "cancel".
                MapAddress ma = data.getParcelableExtra("key_pick_addr");
                // A result that arrives with no stored promise is dropped.
                if (promise != null) {
                    if (ma != null) {
                        WritableMap map = Arguments.createMap();
                        map.putString("address", ma.address);
                        map.putString("name", ma.name);
                        map.putDouble("latitude", ma.latitude);
                        map.putDouble("longitude", ma.longitude);
                        promise.resolve(map);
                    } else {
                        promise.reject("cancel");
                    }
                }
            } else {
                // A non-OK result code, or an OK result with no data, is reported as "cancel".
                promise.reject("cancel");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @ReactMethod
    public void openLocation(double latitude, double longitude, String name, String address, int scale, Promise promise) {
        Intent intent = new Intent();
        intent.putExtra("kwebmap_slat", latitude);
        intent.putExtra("kwebmap_lng", longitude);
        // A zero or negative scale is not sent, leaving the map screen's own zoom in effect.
        if (scale > 0) {
            intent.putExtra("kwebmap_scale", scale);
        }
        intent.putExtra("kPoiName", address);
        intent.putExtra("Kwebmap_location", name);
        intent.setClass(getCurrentActivity(), MantoOpenLocationActivity.class);
        getCurrentActivity().startActivity(intent);
        // Resolves with null as soon as the screen is launched, without waiting for the user to
        // view or close it.
        promise.resolve(null);
    }

    @ReactMethod
    public void requireLocationPermission(String businessId, String scene, final Promise promise) {
        // Agreement and granting resolve with "success", and every other outcome rejects with an
        // empty message. The scene is passed before the businessId here, the reverse of this
        // method's parameter order.
        PermissionHelper.manualRequestLocationPermissionWithScene(getCurrentActivity(), new PermissionHelper.PermissionSceneCallback() {
            @Override
            public void onAgree() {
                if (promise != null) {
                    promise.resolve("success");
                }
            }

            @Override
            public void onDisagree() {
                if (promise != null) {
                    promise.reject("");
                }
            }

            @Override
            public void onTimeLimited() {
                if (promise != null) {
                    promise.reject("");
                }
            }

            @Override
            public void onCanceled() {
                // The base callback's handling runs first, then the promise is settled.
                super.onCanceled();
                if (promise != null) {
                    promise.reject("");
                }
            }

            @Override
            public void onIgnored() {
                super.onIgnored();
                if (promise != null) {
                    promise.reject("");
                }
            }

            @Override
            public void onGranted() {
                super.onGranted();
                if (promise != null) {
                    promise.resolve("success");
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                if (promise != null) {
                    promise.reject("");
                }
            }
        }, TextUtils.isEmpty(scene) ? "locService" : scene, TextUtils.isEmpty(businessId) ? "YOUR_LOCATION_BUSINESS_ID" : businessId, null);
    }

}
