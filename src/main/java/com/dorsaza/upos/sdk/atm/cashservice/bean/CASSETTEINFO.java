package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cassette information sent across the service binder as a Parcelable: the cassette's CASSETTEID.
 * CREATOR must stay a public static field with that name so the receiving side can rebuild it.
 */
public class CASSETTEINFO implements Parcelable {
    /**
     * The cassette this information is about. Null is written as a 0 flag.
     */
    public CASSETTEID cassetteId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CassetteInfo [cassetteId=" + cassetteId + "]";
    }

    public static final Creator<CASSETTEINFO> CREATOR = new Creator<CASSETTEINFO>() {
        @Override
        public CASSETTEINFO createFromParcel(Parcel in) {
            CASSETTEINFO info = new CASSETTEINFO();
            if (in.readInt() != 0) {
                info.cassetteId = CASSETTEID.CREATOR.createFromParcel(in);
            }
            return info;
        }

        @Override
        public CASSETTEINFO[] newArray(int size) {
            return new CASSETTEINFO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (cassetteId == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            cassetteId.writeToParcel(out, flags);
        }
    }
}
