// Stand-in for React Native's com.facebook.react.uimanager.events.Event.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/**
 * An event from a native view to JS: the view's tag, the event name and its data.
 */
public abstract class Event<T extends Event> {
    private final int viewTag;

    /**
     * surfaceId is dropped here, where React Native keeps it for getSurfaceId.
     */
    protected Event(int surfaceId, int viewTag) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public abstract String getEventName();

    public WritableMap getEventData() {
        return null;
    }

    /** Whether a later event of the same name and view may replace this one. */
    public boolean canCoalesce() {
        return true;
    }
}
