/*
 * Serial ports COM1 to COM4; toInt gives the numbers 1 to 4, which SerialPortManager.init stores
 * as its port handle.
 */
package com.dorsaza.upos.sdk.serialport;

import com.dorsaza.upos.sdk.SdkResultMarker;

public enum SerialPortEnum implements SdkResultMarker {
    COM1(1),
    COM2(2),
    COM3(3),
    COM4(4);
    private int mPort;

    private SerialPortEnum(int port) {
        this.mPort = port;
    }

	public int toInt() {
        return mPort;
    }

}
