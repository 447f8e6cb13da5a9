/*
 * Plugin entry that configures a connection manager and forwards Base64 payloads through it,
 * answering asynchronously on a callback. execute routes "init" and "send", and send uses the
 * manager that init configured. When send gets a non-empty third argument, buildPacket first
 * assembles an authentication packet, and packet and payload go out together. That packet is built
 * from stored preferences, a 16-digit random challenge and a cryptogram computed by the pin pad.
 * Replies arrive through CommunicationDataListener, which looks up and removes the callback
 * context stored for it.
 */
package com.dorsaza.upos.sdk.plugin.packet.ums;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.chinaums.connectapi.ConnectManager;
import com.chinaums.connectapi.OnDataTransListener;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.sdk.utils.common.CryptoUtils;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POS 通讯类，从平台接收数据，发送到平台
 */

public class CommunicationEntry extends HermesPluginEntry {

    public ConnectManager connectManager;

    public CommunicationEntry() {
        super("b0eb3ff29488f9f1368c492f604b35a4", "communication_ums", "0.1.0");
        connectManager = ConnectManager.getConnectManager();
    }

    @Override
    public HermesPluginResult execute(String key, String command, JSONArray args, HermesCallbackContext arg) {
        HermesPluginResult rlt = null;

        // Unknown commands get inner code 8. The handlers use 0 for success, 1 when the
        // authentication packet cannot be built and 2 for bad parameters.
        if (command.equals("init")) {
            rlt = handleInit(args, arg);
        } else if (command.equals("send")) {
            rlt = handleSend(args, arg);
        } else {
            rlt = new HermesPluginResult();
            rlt.setInnerCode(8);
            rlt.setMessage("Command not support");
        }
        return rlt;
    }

    // 对全部字节异或计算LRC校验值
    public final byte computeLrc(byte[] data) {
        // Null or empty input throws NullPointerException through throw null. At least two bytes
        // are needed because the first two are combined before the loop. Example: {0x31, 0x32,
        // 0x33} gives 0x31^0x32 = 0x03, then 0x03^0x33 = 0x30.
        if (data == null || data.length <= 0) {
            throw null;
        }
        byte lrc = (byte) (data[0] ^ data[1]);
        for (int i = 2; i < data.length; i++) {
            lrc = (byte) (lrc ^ data[i]);
        }
        return lrc;
    }

    // 初始化
    public final HermesPluginResult handleInit(JSONArray args, HermesCallbackContext arg) {
        HermesPluginResult rlt = new HermesPluginResult();

        JSONObject param = null;
        try {
            // The parameters come as one JSON object in the first array slot. A missing slot or
            // any missing key returns code 2 before the manager is touched.
            param = args.getJSONObject(0);
        } catch (JSONException e) {
            rlt.setInnerCode(2);
            rlt.setMessage("Bad param");
            return rlt;
        }

        String url = "";
        int port = 0;
        String tpdu = "";
        String messageHeader = "";
        String sn = "";
        String type = "";
        int timeout = 0;

        try {
            url = param.getString("ip");
            port = param.getInt("port");
            tpdu = param.getString("tpdu");
            messageHeader = param.getString("messageHeader");
            sn = param.getString("sn");
            type = param.getString("type");
            // merchantNo is read only so that a missing key is rejected; its value is not passed
            // on.
            param.getString("merchantNo");
            timeout = param.getInt("timeout");
        } catch (JSONException e) {
            rlt.setInnerCode(2);
            rlt.setMessage("Bad param");
            return rlt;
        }

        // The application context is taken from the callback's activity.
        connectManager.init(url, port, tpdu, messageHeader, sn, type, timeout, arg.getActivity().getApplicationContext());

        rlt.setInnerCode(0);
        rlt.setMessage("Success");

        return rlt;
    }

    // 报文布局：终端类型(0)、序列号(20)、加密数据(58)、随机数(82)、LRC(98)
    public final byte[] buildPacket(HermesCallbackContext arg) {
        Context ctx = arg.getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        byte[] random = generateRandomDigits();
        new StringBuilder().append("random:").append(random);
        byte[] key = null;

        String terminalNo;
        String terminalType;
        byte[] terminalData;
        byte[] paddingData;
        String result;
        byte[] lrcData;
        byte lrc;
        byte[] rlt;
        try {
            // The key index defaults to 7 when no master_key_index preference is stored. With no
            // pin pad the key stays null and building continues.
            int index = preferences.getInt("master_key_index", 7);
            new StringBuilder().append("tmskey index:").append(index);
            PinPad pinPad = DeviceServiceAction.getInstance().getEngine().getPinPad();
            if (pinPad != null) {
                key = pinPad.calculateCryptogram(index, random, random.length, 0, 0);
                if (key == null) {
                    return null;
                }
                new StringBuilder().append("key:").append(ByteUtils.toHexString(key));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }

        terminalType = preferences.getString("terminaltype", "");
        new StringBuilder().append("terminalType:").append(terminalType);
        // The terminal type is space-padded to 24 bytes before encryption, so a type longer than
        // 24 bytes makes arraycopy throw.
        terminalData = terminalType.getBytes();
        paddingData = new byte[24];
        Arrays.fill(paddingData, (byte) 0x20);
        System.arraycopy(terminalData, 0, paddingData, 0, terminalData.length);
        result = ByteUtils.toHexString(CryptoUtils.encrypt(paddingData, key));
        new StringBuilder().append("epd:").append(result);
        byte[] epd = new byte[24];
        // Only the first 24 characters of the ciphertext's hex text are kept, so that text must be
        // at least 24 characters long.
        System.arraycopy(result.getBytes(), 0, epd, 0, 24);

        // The 99-byte body starts as spaces. The terminal type goes at 0, the serial at 20, the
        // encrypted field at 58 and the 16 random digits at 82 to 97, leaving index 98 for the
        // LRC. A serial longer than 38 bytes runs into the encrypted field, which is copied
        // afterwards and overwrites it.
        lrcData = new byte[99];
        Arrays.fill(lrcData, (byte) 0x20);
        System.arraycopy(terminalData, 0, lrcData, 0, terminalData.length);
        terminalNo = preferences.getString("sn", "");
        new StringBuilder().append("sn:").append(terminalNo);
        byte[] snData = terminalNo.getBytes();
        System.arraycopy(snData, 0, lrcData, 20, snData.length);
        System.arraycopy(epd, 0, lrcData, 58, 24);
        System.arraycopy(random, 0, lrcData, 82, random.length);
        // The LRC covers only the 16 random digit bytes.
        lrc = computeLrc(random);

        new StringBuilder().append("lrc:").append(lrc);
        lrcData[lrcData.length - 1] = lrc;
        // Two-byte length prefix: high byte 0 and low byte 99, the body length. The finished
        // packet is 101 bytes.
        byte[] head = {0x00, 99};
        rlt = ByteUtils.concat(head, lrcData);

        return rlt;

    }

    /**
     * Answers the send's callback once: [null, reply in Base64] or [{innerCode, message}].
     */
    public class CommunicationDataListener implements OnDataTransListener {
        @Override
        public void onSuccess(byte[] data) {
            // The context that handleSend stored under this listener is fetched, then unregistered
            // before the reply goes out.
            HermesCallbackContext callback = getCallback(this);
            removeCallback(this);
            JSONArray array = new JSONArray();
            array.put(null);
            // NO_WRAP keeps the Base64 reply text on a single line.
            array.put(Base64.encodeToString(data, Base64.NO_WRAP));
            callback.sendCallback(array);
        }

        @Override
        public void onFailed(int code, String msg) {
            HermesCallbackContext callback = getCallback(this);
            removeCallback(this);
            sendError(callback, code, msg);
        }
    }

    public final HermesPluginResult handleSend(JSONArray args, HermesCallbackContext arg) {
        HermesPluginResult rlt = new HermesPluginResult();
        String callback = null;

        String data;
        try {
            // args holds the callback id, the Base64 payload and an optional third flag. Any
            // non-empty flag string, whatever its value, turns on the authentication packet.
            callback = args.getString(0);
            data = args.getString(1);

            // 第三个参数非空时先发送认证报文
            String enabled = null;
            if (args.length() > 2 && !args.isNull(2)) {
                enabled = args.getString(2);
            }

            byte[] rData = Base64.decode(data, Base64.DEFAULT);

            CommunicationDataListener listener = new CommunicationDataListener();

            // The callback id is set on the context before the context is stored, so the later
            // reply reaches that id.
            arg.setCallbackId(callback);
            // The listener is registered just before each send, so nothing stays registered
            // when nothing goes out.

            if (enabled != null && !enabled.isEmpty()) {
                // A null packet or an empty payload ends with code 1, and nothing is registered or
                // sent.
                byte[] s = buildPacket(arg);

                if (s != null && rData != null && rData.length > 0) {
                    this.putCallback(listener, arg);
                    connectManager.send(s, rData, listener);
                    rlt.setInnerCode(0);
                    rlt.setMessage("Success");
                } else {
                    rlt.setInnerCode(1);
                    rlt.setMessage("生成认证报文失败");
                }

            } else {
                // Without the flag, an empty decoded payload gets code 2 and nothing is sent.
                if (rData != null && rData.length > 0) {
                    new StringBuilder().append("send data:").append(ByteUtils.formatBytes(rData));
                    this.putCallback(listener, arg);
                    connectManager.send(rData, listener);
                    rlt.setInnerCode(0);
                    rlt.setMessage("Success");
                } else {
                    rlt.setInnerCode(2);
                    rlt.setMessage("Bad param");
                }
            }

            return rlt;

        } catch (JSONException e) {
            rlt.setInnerCode(2);
            rlt.setMessage("Bad param");

            // The error goes to the callback only when its id was read before the failure, that
            // is, when a later argument fails to read.
            if (callback != null) {
                sendErrorWithCallbackId(arg, callback, 2, "Bad param");
            }

            return rlt;
        }
    }

    public final byte[] generateRandomDigits() {
        StringBuilder sb = new StringBuilder();
        // Sixteen SecureRandom draws of 0 to 9 are appended as text, and their character bytes are
        // then copied. For example, draws 4, 0, 9 begin the array with the bytes of '4', '0', '9'.
        Random r = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            sb.append(r.nextInt(10));
        }
        byte[] temp = new byte[16];
        new StringBuilder().append("random str:").append(sb.toString());
        System.arraycopy(sb.toString().getBytes(), 0, temp, 0, 16);
        return temp;
    }
}
