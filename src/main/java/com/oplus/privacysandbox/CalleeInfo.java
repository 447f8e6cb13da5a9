package com.oplus.privacysandbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record naming the PA that a connect callback speaks of. The callers only hand it on,
 * so it carries no fields.
 */
public class CalleeInfo implements Parcelable {
    public static final Parcelable.Creator<CalleeInfo> CREATOR = new Parcelable.Creator<CalleeInfo>() {
        @Override
        public CalleeInfo createFromParcel(Parcel source) {
            return new CalleeInfo();
        }

        @Override
        public CalleeInfo[] newArray(final int size) {
            return new CalleeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
