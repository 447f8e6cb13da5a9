package com.dorsaza.upos.sdk.atm.cashservice.system;

import java.util.EventListener;

/**
 * Receives the events CNMD050 sends to its registered listeners.
 */
public interface CashServiceEventListener extends EventListener {
    void onEvent(CashServiceEvent event);
}
