// Stand-in for the maker's location SDK (com.weltetia.common.lbs.jdlocation, an AAR): a fix.
package com.weltetia.common.lbs.jdlocation;

import android.location.Location;

public class JDLocation {
    private final Location location;

    JDLocation(Location location) {
        this.location = location;
    }

    public double getLat() {
        return location.getLatitude();
    }

    public double getLng() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public double getAltitude() {
        return location.getAltitude();
    }
}
