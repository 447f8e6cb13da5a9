/*
 * Base for actions that start PIN entry on the PinPad. execute resolves the PinPad, applies
 * optional settings from the PinEntity, then calls startPinEntry with the pin block, the work
 * key's check length, the algorithm mode and the listener. The listener field is filled by
 * subclasses, which wrap the caller's OnInputPinListener. A failure to reach the service is
 * reported to that listener as code -1 with null data.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

/**
 * This action is to start PIN entry on the pinPad.
 * */
public abstract class PinInputAction extends Action {
    /**
     * Holds the PinPad resolved during execute, so it stays available on the instance afterwards.
     */
    public PinPad pinPad;
    public WorkKeyEntity workKey;
    public PinEntity pinEntity;

    public OnPinPadInputListener listener;

    /**
     * The listener argument is not stored here. Each subclass assigns its own wrapper to the
     * listener field right after calling this constructor.
     */
    public PinInputAction(WorkKeyEntity workKey,PinEntity pinEntity, OnInputPinListener listener) {
        this.workKey = workKey;
        this.pinEntity = pinEntity;
    }

    @Override
    public void execute(String appName) throws CallServiceException {
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceServiceEngine == null) {
                // The null check guards against a listener that was never assigned, since this
                // class itself does not set one.
                if(listener != null){
                    listener.onResult(-1,null);
                }
                return;
            }

            pinPad = deviceServiceEngine.getPinPad();
            if (pinPad == null) {
                if(listener != null){
                    listener.onResult(-1,null);
                }
                return;
            }

            if(pinEntity.getMaxPinLen() > 0){
                pinPad.setTimeout(pinEntity.getMaxPinLen());
            }

            // Lengths are sent only when present, so a null value skips setPinLengths.
            if(pinEntity.getPinLengths() != null) {
                pinPad.setPinLengths(pinEntity.getPinLengths());
            }

            // result is not set. The outcome of entry is delivered through the listener passed to
            // startPinEntry.
            pinPad.startPinEntry(pinEntity.getPinBlock(),workKey.getCheckLength(),pinEntity.getAlgMode().toInt(),listener);
        } catch (RemoteException e) {
            throw new CallServiceException();
        }
    }
}
