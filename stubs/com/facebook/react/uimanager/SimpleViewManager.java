// Stand-in for React Native's com.facebook.react.uimanager.SimpleViewManager: makes a native view
// for JS (its id is the view tag), sets the props JS gives through the @ReactProp setters, drops it.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;


public abstract class SimpleViewManager<T extends View> {

    public abstract String getName();

    public abstract T createViewInstance(ThemedReactContext reactContext);

    public void onDropViewInstance(T view) {
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public T createView(int viewTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(viewTag);
        return view;
    }

    public void updateProperties(T view, JSONObject props) throws ReflectiveOperationException {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && props.has(prop.name())) {
                method.invoke(this, view, JavaModuleWrapper.argument(method.getParameterTypes()[1], props.opt(prop.name())));
            }
        }
    }
}
