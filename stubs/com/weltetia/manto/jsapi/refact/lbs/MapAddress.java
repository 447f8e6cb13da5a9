// Stand-in for the maker's mini-program place (com.weltetia.manto, an AAR): the place a map picker
// hands back under "key_pick_addr".
package com.weltetia.manto.jsapi.refact.lbs;

import android.os.Parcel;
import android.os.Parcelable;

public class MapAddress implements Parcelable {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public MapAddress() {
    }

    protected MapAddress(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapAddress> CREATOR = new Creator<MapAddress>() {
        @Override
        public MapAddress createFromParcel(Parcel in) {
            return new MapAddress(in);
        }

        @Override
        public MapAddress[] newArray(int size) {
            return new MapAddress[size];
        }
    };
}
