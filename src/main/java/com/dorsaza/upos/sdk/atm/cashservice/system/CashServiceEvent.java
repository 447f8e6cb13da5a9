/*
 * Event whose source is the notifying client; process() is an empty hook that subclasses may
 * override.
 */
package com.dorsaza.upos.sdk.atm.cashservice.system;

import java.util.EventObject;

public class CashServiceEvent extends EventObject {
	public CashServiceEvent(Object paramObject) {
        super(paramObject);
    }

    public void process() {
    }
}
