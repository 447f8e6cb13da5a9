/*
 * Starts PIN entry through the base PinInputAction, delivering results via an
 * OnPinPadInputListenerOutterImpl wrapped around the caller's listener.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;

/**
 * This action starts PIN entry, reporting through the outer listener.
 * */
public class PinInputExternalAction extends PinInputAction {
    public PinInputExternalAction(WorkKeyEntity workKey,
                               PinEntity pinEntity,
                               OnInputPinListener listener) {
        super(workKey,pinEntity,listener);

        // Assigned after super because the base constructor leaves listener unset, and execute
        // reads it.
        this.listener = new OnPinPadInputListenerOutterImpl(listener);
    }
}
