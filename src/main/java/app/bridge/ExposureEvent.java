/*
 * An ad exposure, sent as topWillPresentEvent, which JS receives through onWillPresent.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;

public class ExposureEvent extends AdEvent {
    public ExposureEvent(int viewTag, WritableMap eventData) {
        super(viewTag, "topWillPresentEvent", eventData);
    }
}
