/*
 * Defines the "topShow2" event, sent to the view with the given tag and carrying that same tag as
 * "modalID" in its payload, so JS can tell which modal appeared.
 */
package com.weltetia.jdreact.plugin.jdmodal;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Event emitted by modal view when it is shown, carrying the modal id
 */
/*package*/ class JDShowEvent2 extends Event<JDShowEvent> {

  /**
   * Holds the constructor's viewId, written to the payload in dispatch.
   */
  public int modalId;

  public JDShowEvent2(int viewId) {
    super(viewId);
    this.modalId = viewId;
  }

  @Override
  public String getEventName() {
    return "topShow2";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    WritableMap params = new WritableNativeMap();
    params.putInt("modalID", this.modalId);
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), params);
  }
}
