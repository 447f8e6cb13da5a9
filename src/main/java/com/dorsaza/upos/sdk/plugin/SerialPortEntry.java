/*
 * Exposes serial ports to the Hermes plugin layer, with one SerialPort plugin instance per opened
 * port. open validates a port name and a baud-rate string, creates an instance, opens the port and
 * returns the instance id as a string. read, write, flush and close find the instance through
 * getPlugin by that id, and close also removes it. Bytes cross the boundary as Base64 text in both
 * directions. Inner codes: 0 success, 1 JSON error, 2 bad parameter, 4 SDK exception, 5
 * service-call exception, 6 creation failure, 7 unknown instance, 8 unknown action; device
 * failures pass the driver's own return value through.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.serialport.SerialPortEnum;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class SerialPortEntry extends HermesPluginEntry {
    public SerialPortEntry() {
        super("3c7e14178cab972ead2467b0392f600b", "serial-port", "0.1.0");
        // openPort casts createDefaultPlugin's result to SerialPort, so the class registered as
        // "default" must be SerialPort or a subtype.
        registerPlugin("default", "com.dorsaza.upos.sdk.plugin.SerialPort");
    }

    @Override
    public HermesPluginResult execute(String instanceId, String action, JSONArray args,
                                      HermesCallbackContext callbackContext) {
        HermesPluginResult result = null;

        if (action.equals("close")) {
            result = closePort(instanceId);
        } else if (action.equals("flush")) {
            result = flushPort(instanceId);
        } else if (action.equals("read")) {
            result = readPort(instanceId, args);
        } else if (action.equals("write")) {
            result = writePort(instanceId, args);
        } else if (action.equals("open")) {
            result =  openPort(args, callbackContext);
        } else {
            result = new HermesPluginResult();
            result.setInnerCode(8);
            result.setMessage("Command not support");
        }

        return result;
    }

    public final HermesPluginResult readPort(String instanceId, JSONArray args) {
        // log message is built but never written
        new StringBuilder().append("read instanceId：").append(instanceId);
        HermesPluginResult result = new HermesPluginResult();

        SerialPort port = (SerialPort)getPlugin(instanceId);
        // Defaults to code 7, so a missing instance needs no branch of its own; the args are not
        // parsed in that case.
        int errCode = 7;
        String errDesc = "Instance not found";
        try {
            if (port != null) {
                // args[0] is the byte count to read and args[1] the timeout; a negative value in
                // either gives code 2.
                int length = args.getInt(0);
                int timeout = args.getInt(1);
                if (length >= 0 && timeout >= 0) {
                    int len = 0;
                    // The buffer is sized to the requested length, and port.read reports how many
                    // bytes it filled.
                    byte data[] = new byte[length];
                    len = port.read(data, length, timeout);
                    new StringBuilder().append("read data：").append(ByteUtils.toHexString(data));

                    // A non-positive count from read is passed through as the inner code with
                    // "read fail"; a requested length of 0 also lands here.
                    if(len <= 0 || length <= 0) {
                        errCode = len;
                        errDesc = "read fail";
                    } else {
                        errCode = 0;
                        errDesc = "Success";
                        // Only the first len bytes are encoded: a 16-byte request that reads 5
                        // bytes returns the Base64 of those 5.
                        result.setData(Base64.encodeToString(data, 0, len, 0));
                    }
                } else {
                    errCode = 2;
                    errDesc = "Bad param";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errCode = 1;
            errDesc = "Json exception";
        }

        result.setMessage(errDesc);
        result.setInnerCode(errCode);

        return result;
    }

    public final HermesPluginResult openPort(JSONArray args, HermesCallbackContext callbackContext) {
        HermesPluginResult result = new HermesPluginResult();

        int errCode = 0;
        String errDesc = "Success";

        String port = null;
        String baudrate = null;
        try {
            // args[0] is the port name and args[1] the baud rate, both as strings; empty values
            // are rejected with code 2 before any instance is made.
            port = args.getString(0);
            baudrate = args.getString(1);
            if (port == null || port.isEmpty() || baudrate == null || baudrate.isEmpty()) {
                result.setInnerCode(2);
                result.setMessage("Bad param");
                return result;
            }
        } catch (JSONException e) {
            result.setInnerCode(2);
            result.setMessage("Bad param");
            return result;
        }

        // An instance is created only after the arguments pass, and every failure below removes it
        // again, so a failed open leaves no registered id.
        SerialPort plugin = (SerialPort)createDefaultPlugin();
        if (plugin == null) {
            result.setInnerCode(6);
            result.setMessage("Create instance failed");
            return result;
        }

        int instanceId = plugin.getInstanceId();
        new StringBuilder().append("open instanceId：").append(instanceId);
        try {
            // The port name is resolved after creation, so an unknown name such as "COM9" creates
            // and then removes an instance before returning code 2.
            SerialPortEnum serialPortEnum = toSerialPortEnum(port);
            if (serialPortEnum == null) {
                errCode = 2;
                errDesc = "Bad param";
                removePlugin(Integer.toString(instanceId));
            } else {
                // The baud rate is passed on as the caller's string without conversion; a non-zero
                // result becomes the inner code.
                int ret = plugin.open(serialPortEnum, baudrate);

                if (ret != 0) {
                    errCode = ret;
                    errDesc = "open fail";
                    removePlugin(Integer.toString(instanceId));
                } else {
                    errCode = 0;
                    errDesc = "Success";
                    result.setData(Integer.toString(instanceId));
                }
            }
        } catch (SdkException e) {
            e.printStackTrace();
            removePlugin(Integer.toString(instanceId));
            errCode = 4;
            errDesc = "Sdk Exception";
        } catch (CallServiceException ee) {
            ee.printStackTrace();
            removePlugin(Integer.toString(instanceId));
            errCode = 5;
            errDesc = "Call Service Exception";
        }

        result.setMessage(errDesc);
        result.setInnerCode(errCode);

        return result;
    }

    public final HermesPluginResult writePort(String instanceId, JSONArray args) {
        new StringBuilder().append("write instanceId：").append(instanceId);
        HermesPluginResult result = new HermesPluginResult();

        SerialPort port = (SerialPort)getPlugin(instanceId);
        int errCode = 0;
        String errDesc = "Success";

        try {
            if (port != null) {
                int ret = 0;
                // args[0] must be a non-empty Base64 string holding the bytes to write.
                String data_base64 = args.getString(0);
                if (data_base64 == null || data_base64.isEmpty()) {
                    errCode = 2;
                    errDesc = "Bad param";
                } else {
                    new StringBuilder().append("write data_base64：").append(data_base64);
                    byte[] data;
                    try {
                        // Flag 0 is Base64.DEFAULT. Input that cannot be decoded throws
                        // IllegalArgumentException, which becomes code 2 rather than a JSON error.
                        data = Base64.decode(data_base64, 0);
                    } catch (IllegalArgumentException e) {
                        data = null;
                    }
                    if(data != null) {
                        // Any positive return counts as success, without comparing it to
                        // data.length; zero or a negative value becomes the inner code with "write
                        // fail".
                        ret = port.write(data, data.length);
                        if (ret <= 0) {
                            errCode = ret;
                            errDesc = "write fail";
                        }
                    } else {
                        errCode = 2;
                        errDesc = "Bad param";
                    }
                }
            } else {
                errCode = 7;
                errDesc = "Instance not found";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errCode = 1;
            errDesc = "Json exception";
        }

        result.setMessage(errDesc);
        result.setInnerCode(errCode);

        return result;
    }

    /**
     * The instance is removed whatever happens, even after a failed close or when none was found,
     * so the id is invalid once this returns.
     */
    public final HermesPluginResult closePort(String instanceId) {
        HermesPluginResult result = new HermesPluginResult();

        SerialPort port = (SerialPort)getPlugin(instanceId);
        int errCode = 0;
        String errDesc = "Success";

        if (port != null) {
            int ret = 0;
            ret = port.close();

            if (ret != 0) {
                errCode = ret;
                errDesc = "close fail";
            } else {
                errCode = 0;
                errDesc = "Success";
            }
        } else {
            errCode = 7;
            errDesc = "Instance not found";
        }

        result.setMessage(errDesc);
        result.setInnerCode(errCode);

        removePlugin(instanceId);

        return result;
    }

    public final HermesPluginResult flushPort(String instanceId) {
        HermesPluginResult result = new HermesPluginResult();

        String errDesc = "Success";
        int errCode = 0;

        // Reports success whenever the instance exists; flush is called for its effect only.
        SerialPort port = (SerialPort)getPlugin(instanceId);
        if (port != null) {
            port.flush();
            errCode = 0;
            errDesc = "Success";
        } else {
            errCode = 7;
            errDesc = "Instance not found";
        }

        result.setMessage(errDesc);
        result.setInnerCode(errCode);

        return result;
    }

    /**
     * Upper-cases and trims the name before comparing, so " com2 " maps to COM2. Only COM1 to COM4
     * are recognised, and anything else gives null. openPort has already rejected null and empty
     * names.
     */
    public final SerialPortEnum toSerialPortEnum(String portName) {
        SerialPortEnum result = null;
        if (SerialPortEnum.COM1.name().equals(portName.toUpperCase().trim()))
            result = SerialPortEnum.COM1;
        else if (SerialPortEnum.COM2.name().equals(portName.toUpperCase().trim()))
           result = SerialPortEnum.COM2;
        else if (SerialPortEnum.COM3.name().equals(portName.toUpperCase().trim()))
            result = SerialPortEnum.COM3;
        else if (SerialPortEnum.COM4.name().equals(portName.toUpperCase().trim()))
            result = SerialPortEnum.COM4;

        return result;
    }
}
