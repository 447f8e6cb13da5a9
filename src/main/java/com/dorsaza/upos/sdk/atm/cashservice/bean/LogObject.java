/*
 * Parcelable record for one log entry, holding an id, time, date and text, passed across Binder.
 * writeToParcel and CREATOR's readFromParcel handle the fields in the same order: one int, then
 * three strings.
 */
package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LogObject implements Parcelable {

    public int logId;
    public String time;
    public String date;
    public String logText;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is logId, time, date, logText; readFromParcel must read in that same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(logId);
        new StringBuilder().append("writeToParcel id:").append(logId);
        out.writeString(time);
        new StringBuilder().append("writeToParcel time:").append(time);
        out.writeString(date);
        new StringBuilder().append("writeToParcel date:").append(date);
        out.writeString(logText);
        new StringBuilder().append("writeToParcel log:").append(logText);

    }

    /**
     * Android finds this field by the name CREATOR, so the name and its public static modifiers
     * are required.
     */
    public static final Creator<LogObject> CREATOR = new Creator<LogObject>() {
        @Override
        public LogObject createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public LogObject[] newArray(int size) {
            return createArray(size);
        }

        // Reads the int id first and then the three strings, matching the order in writeToParcel.
        protected LogObject readFromParcel(Parcel nIn) {
            LogObject log = new LogObject();
            log.logId = nIn.readInt();
            new StringBuilder().append("id:").append(log.logId);
            log.time = nIn.readString();
            new StringBuilder().append("time:").append(log.time);
            log.date = nIn.readString();
            new StringBuilder().append("date:").append(log.date);
            log.logText = nIn.readString();
            new StringBuilder().append("log:").append(log.logText);
            return log;
        }

        // Lets Android allocate arrays of LogObject when a typed array is unparcelled.
        protected LogObject[] createArray(int nSize) {
            return new LogObject[nSize];
        }
    };

}
