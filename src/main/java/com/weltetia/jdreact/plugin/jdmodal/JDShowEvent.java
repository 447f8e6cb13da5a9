package com.weltetia.jdreact.plugin.jdmodal;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Event emitted by modal view when it is shown
 */
/*package*/ class JDShowEvent extends Event<JDShowEvent> {

  public JDShowEvent(int viewId) {
    super(viewId);
  }

  @Override
  public String getEventName() {
    // Event name JS listens for when the modal is shown.
    return "topShow";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    // No payload; the view tag identifies the modal.
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
  }
}
