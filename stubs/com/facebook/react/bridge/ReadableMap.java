// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a plain Java map of the values
// JS sends (null, Boolean, Number, String, ReadableMap, ReadableArray).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class here, where React Native's ReadableMap is an interface.
 */
public class ReadableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    public String getString(String name) {
        return (String) values.get(name);
    }

    /** A number is truncated, as RN does: 2.7 gives 2. */
    public int getInt(String name) {
        // A missing key gives a NullPointerException here, where React Native throws
        // NoSuchKeyException.
        return ((Number) values.get(name)).intValue();
    }

    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) values.get(name);
    }

    public ReadableType getType(String name) {
        return Arguments.typeOf(values.get(name));
    }

    public ReadableMapKeySetIterator keySetIterator() {
        return new ReadableMapKeySetIterator(values.keySet().iterator());
    }

    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            map.put(e.getKey(), Arguments.toJava(e.getValue()));
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableMap && values.equals(((ReadableMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /** JSON text, as RN's native maps give. */
    @Override
    public String toString() {
        return Arguments.toJson(this).toString();
    }
}
