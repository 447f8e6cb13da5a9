/*
 * Listener that runs each event's process() hook and then records that an event arrived.
 */
package com.dorsaza.upos.sdk.atm.cashservice.system;

public class CashEventAdapter implements CashServiceEventListener {
    public boolean received = false;

    @Override
    public void onEvent(CashServiceEvent event) {
        event.process();
        received = true;
    }
}
