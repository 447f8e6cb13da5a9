// Stand-in for the maker's clean-MVP library (com.weltetia.cleanmvp, an AAR): the base of the events
// its event bus carries, named by a key.
package com.weltetia.cleanmvp.common;

public class BaseEvent {
    private final String type;

    public BaseEvent(String type) {
        this.type = type;
    }
}
