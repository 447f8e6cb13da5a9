/*
 * Carries one APDU command across a binder call as a Parcelable: the header bytes, two parameter
 * ints, and fixed 256-byte data and response buffers. writeToParcel and CREATOR.createFromParcel
 * must use the same field order, with p2 before p1, or values land in the wrong fields on the
 * other side.
 */
package com.dorsaza.upos.uapi.device.reader.id;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提供给上层调用apdu发送命令的参数对象
 */
public class IdAPDUCmd implements Parcelable {
	public byte cla;
	public byte ins;
	public int p1;
	public int p2;
	/**
	 * readByteArray fills this existing array rather than allocating one, so the array the sender
	 * wrote must also be 256 bytes long or the read fails.
	 */
	public byte[] data = new byte[256];
	public byte[] response = new byte[256];
	
	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags){
		out.writeByte(this.cla);
		out.writeByte(this.ins);
		out.writeInt(this.p2);
		out.writeInt(this.p1);
		out.writeByteArray(this.data);
		out.writeByteArray(this.response);
	}

	public static final Parcelable.Creator<IdAPDUCmd> CREATOR = new Parcelable.Creator<IdAPDUCmd>() {
		public IdAPDUCmd createFromParcel(Parcel input){
			IdAPDUCmd data = new IdAPDUCmd();

			data.cla = input.readByte();
			data.ins = input.readByte();
			data.p2 = input.readInt();
			data.p1 = input.readInt();
			input.readByteArray(data.data);
			input.readByteArray(data.response);

			return data;
		}

		public IdAPDUCmd[] newArray(int size){
			return new IdAPDUCmd[size];
		}
	};
}
