/*
 * Parcelable value object describing one cassette: its hopper and cassette numbers, ID code,
 * currency, denomination and bill dimensions, sent across Binder to and from the ATM device
 * service. writeToParcel flattens the fields and CREATOR rebuilds an instance from them. Both must
 * keep the same field order, because a Parcel carries no field names.
 */
package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CASSETTEID implements Parcelable {
    /**
     * Number of hopper.
     */
    public int hopper;
    /**
     * Number of the cassette.
     */
    public int id;
    /**
     * Cassette ID code.
     */
    public String idCode;
    /**
     * Currency of denomination.
     */
    public String currency;
    /**
     * Denomination of the cassette.
     */
    public int denomination;
    /**
     * Horizontal size of the bill.
     */
    public int billHorizontal;
    /**
     * Vertical size of the bill.
     */
    public int billVertical;
    /**
     * The thickness of the bill.
     */
    public int billThickness;

    /**
     * Returns 0 because none of the fields is a file descriptor, so no special marshalling flags
     * are needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("CassettID [");
        sb.append("nHopper=");
        sb.append(hopper);
        sb.append(", nID=");
        sb.append(id);
        sb.append(", cID=");
        sb.append(idCode);
        sb.append(", cCurrency=");
        sb.append(currency);
        sb.append(", nDenomination=");
        sb.append(denomination);
        sb.append(", nBillHorizontal=");
        sb.append(billHorizontal);
        sb.append(", nBillVertical=");
        sb.append(billVertical);
        sb.append(", nBillThickness=");
        sb.append(billThickness);

        return sb.toString();
    }

    /**
     * Android finds this static field by its exact name CREATOR when unparcelling, so the field
     * must stay public, static and named this way.
     */
    public static final Creator<CASSETTEID> CREATOR = new Creator<CASSETTEID>() {
        @Override
        public CASSETTEID createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public CASSETTEID[] newArray(int size) {
            return createArray(size);
        }

        // Reads two ints, two strings, then four ints, in the order writeToParcel writes them.
        // Swapping any two reads would put values into the wrong fields without raising an error.
        protected CASSETTEID readFromParcel(Parcel nIn){
            CASSETTEID cID = new com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID();
            cID.hopper = nIn.readInt();
            cID.id = nIn.readInt();
            cID.idCode = nIn.readString();
            cID.currency = nIn.readString();
            cID.denomination = nIn.readInt();
            cID.billHorizontal = nIn.readInt();
            cID.billVertical = nIn.readInt();
            cID.billThickness = nIn.readInt();
            return cID;
        }

        // Used by Android to size arrays of cassettes that arrive in a Parcel.
        protected CASSETTEID[] createArray(int nSize) {
            return new CASSETTEID[nSize];
        }
    };

    /**
     * The flags are ignored; the write order here must match readFromParcel field for field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(hopper);
        out.writeInt(id);
        out.writeString(idCode);
        out.writeString(currency);
        out.writeInt(denomination);
        out.writeInt(billHorizontal);
        out.writeInt(billVertical);
        out.writeInt(billThickness);
    }

}
