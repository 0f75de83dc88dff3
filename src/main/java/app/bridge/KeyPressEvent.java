/*
 * React Native key press event for one view, sent under the name topKeyPress with the key in its
 * data. canCoalesce returns false, so every key press reaches JavaScript on its own.
 */
package app.bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class KeyPressEvent extends Event<KeyPressEvent> {

    public String key;
    @Deprecated
    public KeyPressEvent(int targetTag, String key) {
        // The older form has no surface id and passes -1 for it.
        this(-1, targetTag, key);
    }
    @Override
    public boolean canCoalesce() {
        return false;
    }
    @Override
    public String getEventName() {
        return "topKeyPress";
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("key", key);
        return eventData;
    }
    public KeyPressEvent(int surfaceId, int targetTag, String key) {
        super(surfaceId, targetTag);
        this.key = key;
    }
}
