/*
 * An ad error, sent as topDismissEvent, so JS receives it through onDismiss.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;

public class ErrorEvent extends AdEvent {
    public ErrorEvent(int viewTag, WritableMap eventData) {
        super(viewTag, "topDismissEvent", eventData);
    }
}
