/*
 * Starts offline PIN entry on the pin pad and routes its callbacks to the caller's
 * OnInputPinListener through the inner OnPinPadInputListenerImpl. execute builds that bridge
 * first, so a missing engine or pin pad is reported the same way, as onInputResult(-1, null).
 * Otherwise startOfflinePin receives the bridge and the integer code of inputMode. Key presses and
 * the final result then arrive as onInput and onResult. result is never set here.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * @名字 GetTextAction
 * @描述 获取密码键盘输入结果
 */
public class GetTextAction extends Action {
    public OnInputPinListener	inputListener;

    public OnPinPadInputListener	padListener;

    public InputModeEnum	inputMode;

    public GetTextAction(OnInputPinListener inputListener, InputModeEnum inputMode) {
        super();
        this.inputListener = inputListener;
        this.inputMode = inputMode;
    }

    @Override
    public void execute(String appLabel) throws CallServiceException {
        try {
            this.padListener = new OnPinPadInputListenerImpl(inputListener);
            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null == deviceEngine) {
                padListener.onResult(-1, null);
                return;
            }
            PinPad padBinder = deviceEngine.getPinPad();
            if (null == padBinder) {
                padListener.onResult(-1, null);
                return;
            }
            // The bridge object stays referenced in padListener, so the pin pad service calls back
            // into it.
            padBinder.startOfflinePin(padListener, inputMode.toInt());
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }

    /**
     * @名字 OnPinPadInputListenerImpl
     * @描述 将密码键盘回调转发给输入监听器
     */
    public class OnPinPadInputListenerImpl extends OnPinPadInputListener.Stub {
        public OnInputPinListener inputListener;

        public OnPinPadInputListenerImpl(OnInputPinListener listener) {
            inputListener = listener;
        }

        @Override
        public void onInput(byte len) throws RemoteException {
            // A null listener means the callbacks are dropped.
            if (null != inputListener) {
                inputListener.onInputKey(len);
            }
        }

        @Override
        public void onResult(int retValue, byte[] inputResult) throws RemoteException {
            // The return code and the entered bytes are forwarded unchanged; on the local failure
            // paths the bytes are null.
            if (null != inputListener) {
                inputListener.onInputResult(retValue, inputResult);
            }
        }
    }

}
