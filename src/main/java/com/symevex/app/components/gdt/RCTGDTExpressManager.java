/*
 * Exposes the template ad view to React Native as RCTGDTExpressView, with the same three direct
 * events as the banner manager. The source prop becomes a single setSource call with the app and
 * placement ids plus two size pairs. Dropped views are cleaned up after the superclass handling.
 */
package com.symevex.app.components.gdt;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import app.bridge.AdView;

import java.util.Map;

/**
 * 将原生模板广告 native view 及其属性、事件暴露给 JavaScript 的 ViewManager。
 */
@ReactModule(name = RCTGDTExpressManager.REACT_CLASS)
public class RCTGDTExpressManager extends SimpleViewManager<AdView> {

    public static final String REACT_CLASS = "RCTGDTExpressView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
                "topWillPresentEvent",
                MapBuilder.of("registrationName", "onWillPresent"),
                "topDismissEvent",
                MapBuilder.of("registrationName", "onDismiss"),
                "topClickPage",
                MapBuilder.of("registrationName", "onClickPage")
        );
    }

    @ReactProp(name = "source")
    public void setSource(final AdView adView, ReadableMap source) {
        if (source == null) {
            return;
        }

        // Each dimension falls back to the 1280 by 720 default on its own. For example, a source
        // giving only width 360 passes 360, 720, 1280 and 720.
        int width = 1280;
        int height = 720;

        int pixelWidth = 1280;
        int pixelHeight = 720;

        if (source.hasKey("width")) {
            width = source.getInt("width");
        }

        if (source.hasKey("height")) {
            height = source.getInt("height");
        }

        if (source.hasKey("pixelWidth")) {
            pixelWidth = source.getInt("pixelWidth");
        }

        if (source.hasKey("pixelHeight")) {
            pixelHeight = source.getInt("pixelHeight");
        }

        // Nothing happens without both ids. Unlike in the banner manager, neither setSource nor
        // cleanUp is wrapped in a try, so their exceptions propagate out of these methods.
        if (source.hasKey("appId") && source.hasKey("placementId")) {
            adView.setSource(
                    source.getString("appId"),
                    source.getString("placementId"),
                    width, height,
                    pixelWidth, pixelHeight
            );
        }
    }

    @Override
    public AdView createViewInstance(ThemedReactContext reactContext) {
        return new AdView(reactContext);
    }

    @Override
    public void onDropViewInstance(AdView adView) {
        super.onDropViewInstance(adView);
        adView.cleanUp();
    }
}
