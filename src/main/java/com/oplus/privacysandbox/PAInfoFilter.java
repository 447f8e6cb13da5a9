package com.oplus.privacysandbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable filter for queryPAInfo; a null filter asks for every PA. The callers pass null,
 * so it carries no fields.
 */
public class PAInfoFilter implements Parcelable {
    public static final Parcelable.Creator<PAInfoFilter> CREATOR = new Parcelable.Creator<PAInfoFilter>() {
        @Override
        public PAInfoFilter createFromParcel(Parcel source) {
            return new PAInfoFilter();
        }

        @Override
        public PAInfoFilter[] newArray(final int size) {
            return new PAInfoFilter[size];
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
