/*
 * An AdEvent that sends topWillPresentEvent with its data for the ad view with the given tag.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;

public class LoadedEvent extends AdEvent {
    public LoadedEvent(int viewTag, WritableMap eventData) {
        super(viewTag, "topWillPresentEvent", eventData);
    }
}
