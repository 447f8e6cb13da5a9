/*
 * Carries one APDU command and its response across a Binder boundary as a Parcelable. Besides the
 * header bytes (cla, ins, p1, p2), it holds flag, mode, the declared data and response lengths, a
 * timeout and two byte arrays that start at 256 bytes each. writeToParcel,
 * CREATOR.createFromParcel and readFromParcel all use one fixed field order. That shared order
 * lets CPUCardHandler's proxy send a command and then refill the same object from the reply.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Parcel;
import android.os.Parcelable;

public class APDUCmd implements Parcelable{
    public byte cla;
    public byte ins;
    /** 数据长度 **/
    public int dataLength;
    /**
     * 响应数据缓存区
     **/
    public int responseLength;

    public byte p1;
    public byte p2;
    public byte flag;
    public byte mode;

    /**
     * APDU指令命令数据内容
     **/
    public byte[] data = new byte[256];
    /** 响应数据 **/
    public byte[] response = new byte[256];
    //超时时间
    public int timeout;

    /**
     * Builds a new command from a parcel. Each read must match the type and position used in
     * writeToParcel, or every later field is misread.
     */
    public static final Creator<APDUCmd> CREATOR = new Creator<APDUCmd>(){

        @Override
        public APDUCmd createFromParcel(Parcel source) {
            APDUCmd cmd = new APDUCmd();
            cmd.setCla(source.readByte());
            cmd.setIns(source.readByte());
            cmd.setDataLength(source.readInt());
            cmd.setResponseLength(source.readInt());
            cmd.setP1(source.readByte());
            cmd.setP2(source.readByte());
            cmd.setFlag(source.readByte());
            cmd.setMode(source.readByte());
            cmd.setTimeout(source.readInt());
            // Creates arrays sized to what the sender wrote, so any array length is accepted.
            cmd.setData(source.createByteArray());
            cmd.setResponse(source.createByteArray());

            return cmd;
        }

        @Override
        public APDUCmd[] newArray(int size) {
            return new APDUCmd[size];
        }

    };

    public byte getCla() {
        return cla;
    }

    public void setCla(byte cla){
        this.cla = cla;
    }

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins){
        this.ins = ins;
    }

    public byte getP1() {
        return p1;
    }

    public void setP1(byte p1){
        this.p1 = p1;
    }

    public byte getP2() {
        return p2;
    }

    public void setP2(byte p2){
        this.p2 = p2;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag){
        this.flag = flag;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode){
        this.mode = mode;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength){
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data){
        this.data = data;
    }

    public int getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(int responseLength){
        this.responseLength = responseLength;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response){
        this.response = response;
    }

    public int getTimeout(){
        return timeout;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this order, followed by the two arrays with their length prefixes.
        // Changing the order here requires the same change in createFromParcel and readFromParcel.
        dest.writeByte(this.cla);
        dest.writeByte(this.ins);
        dest.writeInt(this.dataLength);
        dest.writeInt(this.responseLength);
        dest.writeByte(this.p1);
        dest.writeByte(this.p2);
        dest.writeByte(this.flag);
        dest.writeByte(this.mode);
        dest.writeInt(this.timeout);
        dest.writeByteArray(this.data);
        dest.writeByteArray(this.response);
    }
    /**
     * Refills this existing object instead of creating a new one; the transceive proxy uses it
     * when a reply comes back.
     */
    public void readFromParcel(Parcel dest){
        this.cla = dest.readByte();
        this.ins = dest.readByte();
        this.dataLength = dest.readInt();
        this.responseLength = dest.readInt();
        this.p1 = dest.readByte();
        this.p2 = dest.readByte();
        this.flag = dest.readByte();
        this.mode = dest.readByte();
        this.timeout = dest.readInt();
        // Unlike createFromParcel, this copies into the current arrays, so their lengths must
        // equal those the sender wrote. With the default 256-byte arrays on both sides, 256 bytes
        // come back into each.
        dest.readByteArray(this.data);
        dest.readByteArray(this.response);
    }

}
