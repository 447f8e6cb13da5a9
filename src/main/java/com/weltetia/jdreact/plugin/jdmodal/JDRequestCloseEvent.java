package com.weltetia.jdreact.plugin.jdmodal;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Event emitted by modal view to request that it be closed.
 */
/*package*/ class JDRequestCloseEvent extends Event<JDRequestCloseEvent> {

  public JDRequestCloseEvent(int viewId) {
    super(viewId);
  }

  @Override
  public String getEventName() {
    // Event name JS listens for to get the close request.
    return "topRequestClose";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    // Carries no payload; only the view tag identifies the modal.
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
  }
}
