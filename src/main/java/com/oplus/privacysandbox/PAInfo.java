/*
 * Holds one package's details (names, version, description, access times, data size, permission
 * count, flags and status) and carries them across Binder inside a length-prefixed record.
 * writeToParcel writes a placeholder int, then the fields, then puts the record's byte length in
 * place of the placeholder. readFromParcel reads that length and reads fields in the same order
 * only while they lie inside the recorded length, leaving the rest at their defaults. It then
 * jumps to the record's end, so trailing bytes it does not read are skipped.
 */
package com.oplus.privacysandbox;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class PAInfo implements Parcelable{
    public String packageName;
    public String label;
    public String versionName;
    /**
     * These defaults remain when readFromParcel stops before reaching a field.
     */
    public long firstAccessTime = 0;
    public long lastAccessTime =0;
    public String description;
    public long dataSize = 0;
    public int permissionCount = 0;
    public int flags = 0;
    public int status = 0;

    //reads the size-prefixed fields, then skips to the end of the recorded size
    public final void readFromParcel(Parcel source) {
        // Start of the record. The length prefix is counted from here, so it includes its own 4
        // bytes.
        int size = source.dataPosition();
        int fieldSize = source.readInt();
        try {
            // A length below 4 cannot even cover the prefix itself. The finally block still runs
            // after this throw.
            if (fieldSize < 4) {
                throw new BadParcelableException("Parcelable too small");
            }
            // Each check stops reading once the record's bytes are used up. For example, a length
            // of 4 stops here, and every field keeps its default.
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.packageName = source.readString();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.label = source.readString();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.versionName = source.readString();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            // The order firstAccessTime, description, lastAccessTime must match writeToParcel
            // exactly, or values land in the wrong fields.
            this.firstAccessTime = source.readLong();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.description = source.readString();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.lastAccessTime = source.readLong();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.dataSize = source.readLong();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.permissionCount = source.readInt();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.flags = source.readInt();
            if ((source.dataPosition() - size) >= fieldSize) {
                return;
            }
            this.status = source.readInt();

        } finally {
            // Guards the end offset size + fieldSize against int overflow before it is used as a
            // position.
            if (size > Integer.MAX_VALUE - fieldSize) {
                throw new BadParcelableException("Overflow in the size of parcelable");
            }
            // Moves to the recorded end of the record, skipping any extra bytes so that the next
            // value in the parcel is read from the right place.
            source.setDataPosition(size + fieldSize);
        }        
    }
    public static final Parcelable.Creator<PAInfo> CREATOR = new Parcelable.Creator<PAInfo>() {
        @Override
        public PAInfo createFromParcel(Parcel source) {
            PAInfo packageItemInfo = new PAInfo();
            packageItemInfo.readFromParcel(source);
            return packageItemInfo;
        }

        @Override
        public PAInfo[] newArray(final int size) {
            return new PAInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int size = dest.dataPosition();
        // Placeholder for the length, filled in once all fields are written.
        dest.writeInt(0);
        
        dest.writeString(this.packageName);
        dest.writeString(this.label);
        dest.writeString(this.versionName);
        dest.writeLong(firstAccessTime);
        dest.writeString(description);
        dest.writeLong(this.lastAccessTime);
        dest.writeLong(this.dataSize);
        dest.writeInt(this.permissionCount);
        dest.writeInt(this.flags);
        dest.writeInt(this.status);

        int pos = dest.dataPosition();
        dest.setDataPosition(size);
        // Writes the length as end minus start, including the 4-byte prefix, which is the
        // fieldSize that readFromParcel expects. Then it moves the position back to the end.
        dest.writeInt(pos - size);
        dest.setDataPosition(pos);
    }
}
