// Stand-in for the X5 browser engine's setup (com.tencent.smtt.sdk.QbSdk): the engine can't be had here,
// so no X5 core is loaded and the system WebView serves; the callback is told so.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
	static final Map<String, Object> settings = new HashMap<>();

	public static void initTbsSettings(Map<String, Object> map) {
		settings.putAll(map);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		// false: the X5 view is not in use, pages show in the system WebView.
		callback.onViewInitFinished(false);
	}

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}
}
