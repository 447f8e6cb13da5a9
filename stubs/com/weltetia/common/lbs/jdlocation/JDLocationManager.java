// Stand-in for the maker's location SDK (com.weltetia.common.lbs.jdlocation, an AAR), on Android's
// LocationManager: the freshest last known fix of the enabled providers, else the next fix of one.
package com.weltetia.common.lbs.jdlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.util.List;

public class JDLocationManager {
    private static final JDLocationManager INSTANCE = new JDLocationManager();

    public static JDLocationManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("MissingPermission")
    public void getLatLng(JDLocationOption option, final JDLocationListener listener) {
        Context context = Utils.getApp();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onFail(new JDLocationError("no location permission"));
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            listener.onSuccess(new JDLocation(best));
        } else if (providers.isEmpty()) {
            listener.onFail(new JDLocationError("location service off"));
        } else {
            manager.requestLocationUpdates(providers.get(0), 0L, 0f, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    listener.onSuccess(new JDLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }
}
