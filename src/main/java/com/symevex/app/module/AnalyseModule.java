/*
 * Exposes crash-reporting and analytics calls to JavaScript. Crash calls go to CrashReporter:
 * exceptions, the user id, and custom keys recording the last event and page. Tracking calls go to
 * AnalyticsTracker with the current activity. Map-based events first flatten the JavaScript
 * attribute map into string values. trackPage is the only method that feeds both back ends.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.module.annotations.ReactModule;

import app.bridge.AnalyticsTracker;
import app.bridge.CrashReporter;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = "AnalyseModule")
public class AnalyseModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AnalyseModule";

    @Override
    public String getName() {
        return NAME;
    }

    public AnalyseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Custom-key names under which the crash reporter keeps the latest event id and page name.
     */
    private static final String BUGLY_EVENT_TAG = "bugly_event";
    private static final String BUGLY_PAGE_TAG = "bugly_page";

    @ReactMethod
    public void reportException(String errCode, String errMsg) {
        // JavaScript errors arrive as two strings and are wrapped in a fresh Exception. For
        // example, code "E1" and message "timeout" are reported with the message "E1:timeout".
        CrashReporter.report(new Exception(errCode + ":" + errMsg));
    }

    @ReactMethod
    public void setUserId(String userId) {
        CrashReporter.setUserId(userId);
    }

    @ReactMethod
    public void trackEvent(String eventId) {
        // Only sets a crash-reporter custom key and sends nothing to the analytics tracker. Each
        // call overwrites the previous value, so a crash report shows only the most recent event
        // id.
        CrashReporter.setCustomKey(BUGLY_EVENT_TAG, eventId);
    }

    @ReactMethod
    public void trackEventId(String eventId) {
        AnalyticsTracker.trackEventId(getCurrentActivity(), eventId);
    }

    @ReactMethod
    public void trackEventWithLabel(String eventId, String label) {
        AnalyticsTracker.trackEventWithLabel(getCurrentActivity(), eventId, label);
    }

    @ReactMethod
    public void trackEventWithMap(String eventId, ReadableMap attributes) {
        // Every attribute becomes a string. Arrays and maps use their toString text, booleans
        // become "true" or "false", and numbers are read as int, so 3 becomes "3". A key whose
        // value is null matches no branch and is left out of the map.
        Map<String, String> map = new HashMap<>();
        ReadableMapKeySetIterator it = attributes.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            if (ReadableType.Array == attributes.getType(key)) {
                map.put(key, attributes.getArray(key).toString());
            } else if (ReadableType.Boolean == attributes.getType(key)) {
                map.put(key, String.valueOf(attributes.getBoolean(key)));
            } else if (ReadableType.Number == attributes.getType(key)) {
                map.put(key, String.valueOf(attributes.getInt(key)));
            } else if (ReadableType.String == attributes.getType(key)) {
                map.put(key, attributes.getString(key));
            } else if (ReadableType.Map == attributes.getType(key)) {
                map.put(key, attributes.getMap(key).toString());
            }
        }

        AnalyticsTracker.trackEventWithMap(getCurrentActivity(), eventId, map);
    }

    @ReactMethod
    public void trackEventWithMapAndCount(String eventId, ReadableMap attributes, int value) {
        // Same flattening as trackEventWithMap; value is passed through unchanged as the event's
        // count.
        Map<String, String> map = new HashMap<>();
        ReadableMapKeySetIterator it = attributes.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            if (ReadableType.Array == attributes.getType(key)) {
                map.put(key, attributes.getArray(key).toString());
            } else if (ReadableType.Boolean == attributes.getType(key)) {
                map.put(key, String.valueOf(attributes.getBoolean(key)));
            } else if (ReadableType.Number == attributes.getType(key)) {
                map.put(key, String.valueOf(attributes.getInt(key)));
            } else if (ReadableType.String == attributes.getType(key)) {
                map.put(key, attributes.getString(key));
            } else if (ReadableType.Map == attributes.getType(key)) {
                map.put(key, attributes.getMap(key).toString());
            }
        }

        AnalyticsTracker.trackEventWithMapAndCount(getCurrentActivity(), eventId, map, value);
    }

    @ReactMethod
    public void trackPage(String pageName) {
        // Records the page as a crash-reporter custom key first, then reports the page view to the
        // analytics tracker, which unlike the event methods gets no activity.
        CrashReporter.setCustomKey(BUGLY_PAGE_TAG, pageName);
        AnalyticsTracker.trackPage(pageName);
    }

}
