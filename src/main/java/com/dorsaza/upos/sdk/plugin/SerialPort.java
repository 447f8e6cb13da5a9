package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginInstance;
import com.dorsaza.upos.sdk.serialport.SerialPortEnum;
import com.dorsaza.upos.sdk.serialport.SerialPortManager;

/**
 * One opened serial port of the "serial-port" entry, over a SerialPortManager that open creates.
 * read, write and close answer -1 when the service call fails; open passes the failure on.
 */
public class SerialPort extends HermesPluginInstance {

    public SerialPortManager serialPortManager;

    /**
     * Selects the port and connects it with the baud rate text; 0 is success.
     */
    public int open(SerialPortEnum port, String baudrate) throws SdkException, CallServiceException {
        serialPortManager = new SerialPortManager();
        serialPortManager.init(port);
        return serialPortManager.connect(baudrate);
    }

    /**
     * Reads up to length bytes into data, waiting at most timeout; answers the count read.
     */
    public int read(byte[] data, int length, int timeout) {
        try {
            return serialPortManager.recv(data, length, timeout);
        } catch (SdkException | CallServiceException e) {
            return -1;
        }
    }

    public int write(byte[] data, int length) {
        try {
            return serialPortManager.send(data, length);
        } catch (SdkException | CallServiceException e) {
            return -1;
        }
    }

    public int close() {
        try {
            return serialPortManager.disconnect();
        } catch (SdkException | CallServiceException e) {
            return -1;
        }
    }

    public void flush() {
        try {
            serialPortManager.clearBuffer();
        } catch (SdkException | CallServiceException e) {
            e.printStackTrace();
        }
    }
}
