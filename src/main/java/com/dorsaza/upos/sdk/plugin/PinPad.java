/*
 * Wraps a PinPadManager as a plugin instance. initPinPad creates the manager, so it must run
 * before any other call, since every other method dereferences pinPadManager. Most methods pass
 * their arguments to one manager call and return its result unchanged, and a few log it first. The
 * two PIN-entry starters share one PinInputCallback held in pinListener. Registered in the
 * callback table, it forwards key presses as "keypress" results, then sends the final PIN block or
 * error through sendCallback and unregisters itself. cancelPinInput ends a pending entry early
 * with an error result.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesCallbackContext;
import com.dorsaza.upos.sdk.hermes.HermesPluginInstance;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadManager;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.IntHolder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinPad extends HermesPluginInstance{
    /**
     * Null until initPinPad assigns it, and every other method uses it without a null check.
     */
    public PinPadManager pinPadManager;

    /**
     * Passes all three arguments to printLineFormatted and logs the returned string before
     * returning it.
     */
    public String getDiversifiedEncryptData(int mode, String keyType, String keyValue) throws SdkException,
            CallServiceException {
        String result = pinPadManager.printLineFormatted(mode,keyType,keyValue);
        Log.d("Plugin","getDiversifiedEncryptData result:"+result);
        return result;
    }

    public void setKsnData(String ksn, int variant) throws SdkException,
            CallServiceException {
        // Both values go to showText, and nothing comes back to the caller.
        pinPadManager.showText(ksn,variant);
    }

    /**
     * Set by a start method. It is cleared when a result is delivered, when input is cancelled, or
     * when starting throws. While it is set, both start methods refuse a new entry and return 1.
     */
    public PinInputCallback pinListener = null;

    /**
     * Both handlers find their plugin context with getCallback(this), so the instance must be
     * registered with putCallback before the manager can invoke it.
     */
    public class PinInputCallback implements OnInputPinListener {
        @Override
        public void onInputKey(final byte keyCode) {
            HermesCallbackContext callback = getCallback(this);
            if (callback != null) {
                int id = getInstanceId();
                JSONArray params = new JSONArray();
                // The mask sends the key byte as 0 to 255, so (byte)0x8A goes out as 138 instead
                // of -118.
                params.put(keyCode & 0xFF);
                callback.sendResult(id, "keypress", params);
            }
        }

        @Override
        public void onInputResult(final int retCode, final byte[] pinblock) {
            HermesCallbackContext callback = getCallback(this);
            if (callback != null) {
                getInstanceId();
                JSONArray params = new JSONArray();
                Log.d("Plugin", "onPinResult: retCode=" + retCode);
                // Codes 0 and -7005 both count as success and send [null, pinblock], where the
                // leading null means no error. The PIN block is Base64 text, or null when the
                // manager passes no bytes.
                if (retCode == 0 || retCode == -7005) {
                    params.put(null);
                    if (pinblock != null) {
                        String pinblockStr = Base64.encodeToString(pinblock,Base64.DEFAULT);
                        params.put(pinblockStr);
                    } else {
                        params.put(null);
                    }
                } else {
                    // Every other code sends a one-element array holding an error object. -7015 is
                    // reported as code 9 "Timeout", and any other code keeps its own value, e.g.
                    // -7001 stays -7001.
                    JSONObject errorJson = null;
                    if (retCode == -7015) {
                        errorJson = createResultJson(9, "Timeout");
                    } else {
                        errorJson = createResultJson(retCode, "pin result error");
                    }
                    params.put(errorJson);
                }
                // Unregistering and clearing pinListener after the send lets the next start method
                // succeed. A result with no registered context sends nothing and leaves
                // pinListener set.
                callback.sendCallback(params);
                removeCallback(this);
                pinListener = null;
            }
        }
    }

    public int setEncryptedData(byte[] data) throws SdkException,
            CallServiceException {
        // The raw bytes go to setMasterKey, and its status code is returned.
        return pinPadManager.setMasterKey(data);
    }

    public boolean increaseKsn(IntHolder intIKsnIncRet)
            throws SdkException, CallServiceException {
        // intIKsnIncRet is handed to checkPinPadState, and the boolean it returns is logged and
        // returned.
        boolean result = pinPadManager.checkPinPadState(intIKsnIncRet);
        Log.d("Plugin",""+"increaseKSN result:"+result);
        return result;
    }

    public int loadDesKey(DesKeyEntity keyEntity,
                          DesEntity desEntity,
                          boolean isMainKey)
            throws SdkException, CallServiceException {
        // Forwards all three arguments to desDecryptByPlainKey and returns its status code.
        return pinPadManager.desDecryptByPlainKey(keyEntity, desEntity, isMainKey);
    }

    public int loadMainKey(MainKeyEntity mainKeyEntity,
                           DesEntity desEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.desDecryptByTmsKey(mainKeyEntity, desEntity);
    }

    public String getDiversifiedEncryptedText(int mode, String ukpik, String keyType)
            throws SdkException, CallServiceException {
        // Same shape as getDiversifiedEncryptData, but it calls printLine with the arguments in
        // the order mode, ukpik, keyType.
        String result = pinPadManager.printLine(mode,ukpik,keyType);
        Log.d("Plugin", "getDiversifiedEncryptData result:" + result);
        return result;
    }

    public byte[] getWorkKeyData(WorkKeyEntity workKeyEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.calcWorkKeyCheckValue(workKeyEntity);
    }

    public byte[] getDiversifiedEncryptedBytes(String data, int mode)
            throws SdkException, CallServiceException {
        // Logging a byte array prints its identity string, not its contents.
        byte[] result = pinPadManager.getStringBytes(data, mode);
        Log.d("Plugin", "getDiversifiedEncryptData result:" + result);
        return result;
    }

    public void selectKeyIndex(int index) throws SdkException, CallServiceException {
         // index goes to setPinpadTimeout unchanged.
         pinPadManager.setPinpadTimeout(index);
    }

    public void onReset() {
    }

    public boolean cancelPinInput() throws SdkException, CallServiceException {
        // The manager call runs even with no pending entry. Only when one is pending is its caller
        // told: code 3 "Canceled" if the call returned true, code 1 otherwise. In both cases the
        // listener is unregistered and cleared.
        boolean result = pinPadManager.verifyPinPad();
        if (pinListener != null) {
            HermesCallbackContext callback = getCallback(pinListener);
            if (result) {
                sendError(callback, 3, "Canceled");
            } else {
                sendError(callback, 1, "cancel input failed");
            }
            removeCallback(pinListener);
            pinListener = null;
        }
        return result;
    }

    public byte[] getKsn() throws SdkException, CallServiceException {
        return pinPadManager.getTextData();
    }

    public boolean isDukptReady() throws SdkException, CallServiceException {
        return pinPadManager.isTextAvailable();
    }

    public Map<String, String> getDeviceInfo() throws SdkException, CallServiceException {
        return pinPadManager.getDeviceInfo();
    }

    public int getPinPadStatus() throws SdkException, CallServiceException {
        return pinPadManager.generateDeviceKey();
    }

    public Bundle getPinPadConfig() throws SdkException, CallServiceException {
        return pinPadManager.getDeviceKey();
    }

    public Bundle getPinPadState() throws SdkException, CallServiceException {
        return pinPadManager.getPosPublicKey();
    }

    public int configure(Bundle config) throws SdkException, CallServiceException {
        return pinPadManager.setPinpadInfo(config);
    }

    public int deleteDesKey(DesKeyEntity keyIndex)
            throws SdkException, CallServiceException {
        return pinPadManager.writePlainDesKey(keyIndex);
    }

    public int encryptDesKey(DesKeyEntity keyEntity,
                             DesEntity desEntity,
                             boolean isMainKey)
            throws SdkException, CallServiceException {
        return pinPadManager.desEncryptByPlainKey(keyEntity, desEntity,isMainKey);
    }

    public int startPinInput(InputModeEnum mode, HermesCallbackContext callback)
            throws SdkException, CallServiceException {
        // Returns 1 without calling the manager while another entry is pending.
        if (pinListener == null) {
            pinListener = new PinInputCallback();
            // Registration comes before startTextInput because the listener finds its context
            // through getCallback. If the call throws, the registration and pinListener are undone
            // so a later start can proceed, and the exception is rethrown.
            putCallback(pinListener, callback);
            try {
                pinPadManager.startTextInput(pinListener, mode);
            } catch (Exception e) {
                removeCallback(pinListener);
                pinListener = null;
                throw e;
            }
            return 0;
        } else {
            return 1;
        }
    }

    public int writeMainKey(MainKeyEntity mainKeyEntity,
                            int keyIndex,
                            boolean replace)
            throws SdkException, CallServiceException {
        return pinPadManager.writeMainKeyAt(mainKeyEntity,keyIndex,replace);
    }

    public int verifyMainKey(MainKeyEntity mainKeyEntity, DesEntity desEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.desEncryptByTmsKey(mainKeyEntity, desEntity);
    }

    public int deleteMainKey(MainKeyEntity mainKeyIndex,
                             boolean isDelete)
            throws SdkException, CallServiceException {
        return pinPadManager.writeMainKey(mainKeyIndex, isDelete);
    }

    public int initPinPad(PinPadTypeEnum type, HermesCallbackContext callback)
            throws SdkException, CallServiceException {
        // Every call builds a new manager and replaces any earlier one. The code from
        // initPedModule is returned as is.
        pinPadManager = new PinPadManager();
        return pinPadManager.initPedModule(type);
    }


    public int loadWorkKey(WorkKeyEntity workKeyEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.writeWorkKey(workKeyEntity);
    }

    public int loadPinKey(WorkKeyEntity workKeyEntity, DesEntity desEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.desEncryptByWorkKey(workKeyEntity, desEntity);
    }

    public int loadMacKey(WorkKeyEntity workKeyEntity, MacEntity macEntity)
            throws SdkException, CallServiceException {
        return pinPadManager.calMac(workKeyEntity, macEntity);
    }

    public int startSecurePinInput(WorkKeyEntity workKeyEntity, PinEntity pinEntity,
                                   HermesCallbackContext callback)
            throws SdkException, CallServiceException {
        // Uses the same single-entry guard and rollback as startPinInput, but entry runs through
        // getPin with the work key and PIN settings.
        if (pinListener == null) {
            pinListener = new PinInputCallback();
            putCallback(pinListener, callback);
            try {
                pinPadManager.getPin(workKeyEntity, pinEntity, pinListener);
            } catch (Exception e) {
                removeCallback(pinListener);
                pinListener = null;
                throw e;
            }
            return 0;
        } else {
            return 1;
        }
    }
}
