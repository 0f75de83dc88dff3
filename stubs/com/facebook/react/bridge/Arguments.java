// Stand-in for React Native's com.facebook.react.bridge.Arguments, and the conversions between the
// bridge's maps/arrays, plain Java values and JSON that RN's native side does.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Arguments {

    /**
     * Gives a plain Java-backed map here, where React Native gives a WritableNativeMap.
     */
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        return value instanceof ReadableMap ? ReadableType.Map : ReadableType.Array;
    }

    /** Nested maps and arrays become HashMap and ArrayList. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    /** The JSON form of a bridge value: JSONObject, JSONArray, JSONObject.NULL or the value. */
    public static Object toJson(Object value) {
        try {
            if (value instanceof ReadableMap) {
                JSONObject json = new JSONObject();
                for (java.util.Map.Entry<String, Object> e : ((ReadableMap) value).values.entrySet()) {
                    json.put(e.getKey(), toJson(e.getValue()));
                }
                return json;
            }
            if (value instanceof ReadableArray) {
                JSONArray json = new JSONArray();
                for (Object item : ((ReadableArray) value).values) {
                    json.put(toJson(item));
                }
                return json;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** What JS sends: objects and arrays become maps and arrays, every number a double. */
    public static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            WritableMap map = createMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.values.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            WritableArray array = createArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                array.values.add(fromJson(((JSONArray) json).opt(i)));
            }
            return array;
        }
        if (json instanceof Number) return ((Number) json).doubleValue();
        return json == JSONObject.NULL ? null : json;
    }
}
