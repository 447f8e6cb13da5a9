/*
 * Holds the data read from a swiped magnetic card, which is three track strings, their lengths and
 * an extra string, and moves it between processes as a Parcelable. writeToParcel writes the three
 * strings, then the three lengths, then extraData. createFromParcel reads them in exactly that
 * order, so a change to one must be mirrored in the other.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * aidl 类
 */
public class MagCardInfoEntity implements Parcelable {
	public String track1;
	/**
	 * The lengths are stored separately and nothing here checks them against the track strings.
	 */
	public int track1Length;
	public String track2;
	public int track2Length;
	public String track3;
	public int track3Length;
	/**
	 * extraData has no getter and is accessed directly.
	 */
	public String extraData;

	public MagCardInfoEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTrack1() {
		return track1;
	}
	
	public int getTrack1Length() {
		return track1Length;
	}

	public String getTrack2() {
		return track2;
	}

	public int getTrack2Length() {
		return track2Length;
	}

	public String getTrack3() {
		return track3;
	}

	public int getTrack3Length() {
		return track3Length;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(track1);
		dest.writeString(track2);
		dest.writeString(track3);
		dest.writeInt(track1Length);
		dest.writeInt(track2Length);
		dest.writeInt(track3Length);
		dest.writeString(extraData);
	}

	public static final Parcelable.Creator<MagCardInfoEntity> CREATOR = new Creator<MagCardInfoEntity>() {
		public MagCardInfoEntity createFromParcel(Parcel parcel) {
			MagCardInfoEntity obj = new MagCardInfoEntity();
			obj.track1 = parcel.readString();
			obj.track2 = parcel.readString();
			obj.track3 = parcel.readString();
			obj.track1Length = parcel.readInt();
			obj.track2Length = parcel.readInt();
			obj.track3Length = parcel.readInt();
			obj.extraData = parcel.readString();
			return obj;
		}

		public MagCardInfoEntity[] newArray(int size) {
			return new MagCardInfoEntity[size];
		}
	};
}
