/*
 * Carries one ad view event from native code into the React Native event system, named by the
 * string each subclass passes in.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * An ad view's event: its map goes to JS under the native event name that the GDT managers map to a
 * prop (topWillPresentEvent: onWillPresent, topClickPage: onClickPage, topDismissEvent: onDismiss).
 * Each one is delivered, none merged.
 */
public class AdEvent extends Event<AdEvent> {
    public final String eventName;
    public final WritableMap eventData;

    /**
     * The view tag picks which view's JS props receive the event; the map is kept by reference.
     */
    public AdEvent(int viewTag, String eventName, WritableMap eventData) {
        super(-1, viewTag);
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public WritableMap getEventData() {
        return eventData;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }
}
