/*
 * Starts PIN entry through the base PinInputAction, delivering results via an
 * OnPinPadInputListenerInnerImpl wrapped around the caller's listener.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;

/**
 * This action starts PIN entry, reporting through the inner listener.
 * */
public class PinInputInnerAction extends PinInputAction {
    public PinInputInnerAction(WorkKeyEntity workKey,
                               PinEntity pinEntity,
                               OnInputPinListener listener) {
        super(workKey,pinEntity,listener);

        // Set after super because the base constructor does not store a listener, and execute
        // relies on this field.
        this.listener = new OnPinPadInputListenerInnerImpl(listener);
    }
}
