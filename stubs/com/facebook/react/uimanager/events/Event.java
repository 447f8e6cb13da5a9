// Stand-in for React Native's UI manager: an event of the view of a tag, that dispatches itself to JS.
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
    private final int mViewTag;

    protected Event(int viewTag) {
        mViewTag = viewTag;
    }

    public final int getViewTag() {
        return mViewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
