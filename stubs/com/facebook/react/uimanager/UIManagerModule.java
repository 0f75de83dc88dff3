// Stand-in for React Native's com.facebook.react.uimanager.UIManagerModule: its event dispatcher
// hands view events to the JS side as RCTEventEmitter.receiveEvent(viewTag, eventName, data).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.events.Event;


public class UIManagerModule {
    private final ReactApplicationContext reactContext;

    public UIManagerModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public EventDispatcher getEventDispatcher() {
        // Sends each event at once, never coalesced; React Native batches events per frame.
        return event -> reactContext.sendToJS("receiveEvent " + event.getViewTag() + " " + event.getEventName()
                + " " + ReactApplicationContext.toJsonText(event.getEventData()));
    }

    public interface EventDispatcher {
        void dispatchEvent(Event event);
    }
}
