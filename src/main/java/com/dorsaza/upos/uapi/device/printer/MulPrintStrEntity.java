/*
 * Holds one text entry with two int fields and flattens it to a Parcel so that a list of entries
 * can be sent over Binder.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class MulPrintStrEntity implements Parcelable {

    public int size;
    /**
     * 要打印的字符串内容
     */
    public String text;
    public int position;

    public MulPrintStrEntity() {

    }

    /**
     * Reads text, size and position in exactly the order writeToParcel writes them; reordering
     * either side would swap the values.
     */
    public static final Creator<MulPrintStrEntity> CREATOR = new Creator<MulPrintStrEntity>() {
        @Override
        public MulPrintStrEntity createFromParcel(Parcel in) {
            MulPrintStrEntity entity = new MulPrintStrEntity();
            entity.text = in.readString();
            entity.size = in.readInt();
            entity.position = in.readInt();
            return entity;
        }

        @Override
        public MulPrintStrEntity[] newArray(int size) {
            return new MulPrintStrEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(size);
        dest.writeInt(position);
    }
}
