/*
 * Authenticates one block of an M1 card with the key type, block number, key and UID held in an
 * AuthEntity. It uses the M1 card handler for the reader stored in DeviceServiceAction. The
 * handler's return code becomes the inherited result, and -1 means the reader, engine or handler
 * was missing.
 */
package com.dorsaza.upos.sdk.action.mifare;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class M1AuthAction extends Action{

    public AuthEntity auth;
    public M1AuthAction(AuthEntity auth){
        this.auth = auth;
    }
    @Override
    public void execute(String param) throws CallServiceException {
        try{
            IccCardReader reader = DeviceServiceAction.getInstance().getCardReader();
            if(reader==null){
                result = -1;
                return;
            }
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if(engine==null){
                result = -1;
                return;
            }
            M1CardHandler handler = engine.getM1CardHandler(reader);
            if(handler==null){
                result = -1;
                return;
            }
            // The key type is sent as its toInt() code and the UID as the bytes from getBytes();
            // auth must be non-null or this line throws.
            result = handler.authenticate(auth.getKeyType().toInt(), auth.getBlockNum(), auth.getKey(), auth.getUid().getBytes());
        }catch (RemoteException e){
            throw new CallServiceException();
        }
    }
}
