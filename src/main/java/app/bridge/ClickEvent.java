/*
 * An ad click, delivered to JS under topClickPage.
 */
package app.bridge;

import com.facebook.react.bridge.WritableMap;

public class ClickEvent extends AdEvent {
    public ClickEvent(int viewTag, WritableMap eventData) {
        super(viewTag, "topClickPage", eventData);
    }
}
