/*
 * Holds the settings for one modem dial request and flattens them into an Android Parcel so they
 * can cross a Binder call. writeToParcel and CREATOR.createFromParcel must handle the seven fields
 * in the same order, because a Parcel carries no field names. The static assign helpers each set
 * one field, and the creator uses them to fill a fresh instance.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Parcel;
import android.os.Parcelable;

public class DialParam implements Parcelable {
    public String apn;
    public String userName;
    public String password;
    public boolean authEnabled;
    public String phoneNumber;
    public int timeoutMillis;
    public int retryCount;

    public DialParam() {
        super();
    }

    /**
     * Sets the field and returns the same value, so a caller can assign and use the result in one
     * expression; the other assign helpers follow the same pattern.
     */
    public static int assignTimeoutMillis(DialParam dialParam, int n) {
        dialParam.timeoutMillis = n;
        return n;
    }

    public static String assignApn(DialParam dialParam, String string) {
        dialParam.apn = string;
        return string;
    }

    public static boolean assignAuthEnabled(DialParam dialParam, boolean b) {
        dialParam.authEnabled = b;
        return b;
    }

    public static int assignRetryCount(DialParam dialParam, int n) {
        dialParam.retryCount = n;
        return n;
    }

    public static String assignUserName(DialParam dialParam, String string) {
        dialParam.userName = string;
        return string;
    }

    public static String assignPassword(DialParam dialParam, String string) {
        dialParam.password = string;
        return string;
    }

    public static String assignPhoneNumber(DialParam dialParam, String string) {
        dialParam.phoneNumber = string;
        return string;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthEnabled(boolean b) {
        authEnabled = b;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is apn, userName, password, auth flag, phoneNumber, timeout, retry count.
        // Reordering one side without the other shifts every later field.
        out.writeString(this.apn);
        out.writeString(this.userName);
        out.writeString(this.password);
        // The boolean travels as an int, 1 for true and 0 for false; the creator treats only 1 as
        // true, so any other int becomes false.
        out.writeInt(this.authEnabled ? 1 : 0);
        out.writeString(this.phoneNumber);
        out.writeInt(this.timeoutMillis);
        out.writeInt(this.retryCount);
    }
    
    public static final Parcelable.Creator<DialParam> CREATOR
    = new Parcelable.Creator<DialParam>() {
        public DialParam createFromParcel(Parcel in) {
        	// Fields start at Java defaults (null, false, 0) and are then overwritten strictly in
        	// write order.
        	DialParam dialParam = new DialParam();
        	DialParam.assignApn(dialParam, in.readString());
        	DialParam.assignUserName(dialParam, in.readString());
        	DialParam.assignPassword(dialParam, in.readString());
        	DialParam.assignAuthEnabled(dialParam, in.readInt() == 1);
        	DialParam.assignPhoneNumber(dialParam, in.readString());
        	DialParam.assignTimeoutMillis(dialParam, in.readInt());
        	DialParam.assignRetryCount(dialParam, in.readInt());
            return dialParam;
        }

        public DialParam[] newArray(int size) {
            return new DialParam[size];
        }
    };
}
