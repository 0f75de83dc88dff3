/*
 * An ad close, delivered to JS under topDismissEvent.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;

public class CloseEvent extends AdEvent {
    public CloseEvent(int viewTag, WritableMap eventData) {
        super(viewTag, "topDismissEvent", eventData);
    }
}
