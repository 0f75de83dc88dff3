/*
 * Exposes the banner view to React Native as RCTGDTBannerView. The source prop is read into appId,
 * placementId, interval and showCloseBtn and passed to the view in one setSource call. The event
 * constants map the native top* names to the JS callbacks onWillPresent, onDismiss and
 * onClickPage. Dropped views are cleaned up, and failures are logged rather than thrown.
 */
package com.symevex.app.components.gdt;

import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import app.bridge.GdtBannerView;

import java.util.Map;

/**
 * 将横幅广告 native view 及其属性、事件暴露给 JavaScript 的 ViewManager。
 */
@ReactModule(name = RCTGDTBannerManager.REACT_CLASS)
public class RCTGDTBannerManager extends SimpleViewManager<GdtBannerView> {

  public static final String REACT_CLASS = "RCTGDTBannerView";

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
  public void setSource(final GdtBannerView adView, ReadableMap source) {
    if (source == null) {
      return;
    }

    // These defaults apply when the JS source omits a key. For example, a source with only appId
    // and placementId yields setSource(appId, placementId, 30, false).
    int interval = 30;
    boolean showCloseBtn = false;

    if (source.hasKey("interval")) {
      interval = source.getInt("interval");
    }

    if (source.hasKey("showCloseBtn")) {
      showCloseBtn = source.getBoolean("showCloseBtn");
    }

    // Without both appId and placementId the view is left unchanged. Errors from the view are only
    // logged, under the tag setSource.
    if (source.hasKey("appId") && source.hasKey("placementId")) {
      try {
        adView.setSource(
                source.getString("appId"),
                source.getString("placementId"),
                interval,
                showCloseBtn
        );
      } catch (Throwable t) {
        Log.e("setSource", t.toString());
      }
    }
  }

  @Override
  public GdtBannerView createViewInstance(ThemedReactContext reactContext) {
    return new GdtBannerView(reactContext);
  }

  @Override
  public void onDropViewInstance(GdtBannerView adView) {
    super.onDropViewInstance(adView);

    try {
      adView.cleanUp();
    } catch (Throwable e) {
      Log.e("cleanUp", e.toString());
    }
  }
}
