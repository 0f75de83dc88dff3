// Stand-in for React Native's com.facebook.react.bridge.JavaModuleWrapper: a call from JS reaches
// the module's @ReactMethod by name, each JSON argument converted to its parameter's type and the
// promise last; a throw goes to the context's exception handler.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JavaModuleWrapper {

    /** Returns whether the method answers through the promise. */
    public static boolean invoke(ReactApplicationContext context, Object module, String name, JSONArray args, Promise promise) {
        // Methods are looked up by name on each call and run on the caller's thread here, where
        // React Native collects them once and calls them on its native modules thread.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            try {
                int count = types.length - (takesPromise ? 1 : 0);
                if (args.length() != count) {
                    throw new IllegalArgumentException(name + " got " + args.length() + " arguments, expected " + count);
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < count; i++) values[i] = argument(types[i], args.opt(i));
                if (takesPromise) values[count] = promise;
                method.invoke(module, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                context.handleException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
            } catch (Exception e) {
                context.handleException(e);
            }
            return takesPromise;
        }
        throw new IllegalArgumentException("no @ReactMethod " + name);
    }

    /** A JSON value as the parameter type takes it: numbers truncated for int. */
    public static Object argument(Class<?> type, Object json) {
        Object value = Arguments.fromJson(json);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        return value;
    }
}
