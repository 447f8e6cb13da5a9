package com.dorsaza.upos.uapi.card.industry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行业卡 APDU 指令与响应
 * Sent across the service binder as a Parcelable; writeToParcel and CREATOR keep the field order below.
 */
public class IndustryCardCmd implements Parcelable {
    private byte cla;
    private byte ins;
    private int p1;
    private int p2;
    private byte lc;
    private byte le;
    private byte[] dataIn;
    private byte[] dataOut;
    private int dataLength;
    private byte sw1;
    private byte sw2;

    public byte getCla() {
        return cla;
    }

    public void setCla(byte cla) {
        this.cla = cla;
    }

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public byte getLc() {
        return lc;
    }

    public void setLc(byte lc) {
        this.lc = lc;
    }

    public byte getLe() {
        return le;
    }

    public void setLe(byte le) {
        this.le = le;
    }

    public byte[] getDataIn() {
        return dataIn;
    }

    public void setDataIn(byte[] dataIn) {
        this.dataIn = dataIn;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setDataOut(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public byte getSw1() {
        return sw1;
    }

    public void setSw1(byte sw1) {
        this.sw1 = sw1;
    }

    public byte getSw2() {
        return sw2;
    }

    public void setSw2(byte sw2) {
        this.sw2 = sw2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(cla);
        dest.writeByte(ins);
        dest.writeInt(p1);
        dest.writeInt(p2);
        dest.writeByte(lc);
        dest.writeByte(le);
        dest.writeByteArray(dataIn);
        dest.writeByteArray(dataOut);
        dest.writeInt(dataLength);
        dest.writeByte(sw1);
        dest.writeByte(sw2);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel in) {
        cla = in.readByte();
        ins = in.readByte();
        p1 = in.readInt();
        p2 = in.readInt();
        lc = in.readByte();
        le = in.readByte();
        dataIn = in.createByteArray();
        dataOut = in.createByteArray();
        dataLength = in.readInt();
        sw1 = in.readByte();
        sw2 = in.readByte();
    }

    public static final Creator<IndustryCardCmd> CREATOR = new Creator<IndustryCardCmd>() {
        @Override
        public IndustryCardCmd createFromParcel(Parcel in) {
            IndustryCardCmd value = new IndustryCardCmd();
            value.readFromParcel(in);
            return value;
        }

        @Override
        public IndustryCardCmd[] newArray(int size) {
            return new IndustryCardCmd[size];
        }
    };
}
