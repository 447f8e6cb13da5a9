/*
 * Event identified by a key that is passed to BaseEvent, with an optional ReadableMap of
 * parameters. The map stays null unless it is set by the two-argument constructor or the setter.
 */
package com.weltetia.common.jdreactFramework;

import com.facebook.react.bridge.ReadableMap;
import com.weltetia.cleanmvp.common.BaseEvent;

public class JDReactMessageEvent extends BaseEvent {

    private ReadableMap eventParams;

  /**
   * Leaves eventParams null.
   */
  public JDReactMessageEvent(String key) {
    super(key);
  }

  public ReadableMap getEventParams() {
      return eventParams;
  }

  public void setEventParams(ReadableMap eventParams) {
      this.eventParams = eventParams;
  }

  public JDReactMessageEvent(String key, ReadableMap params) {
    super(key);
      this.eventParams = params;
  }
}
