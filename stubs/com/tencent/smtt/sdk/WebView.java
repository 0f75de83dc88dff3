// Stand-in for the X5 browser engine's WebView (com.tencent.smtt.sdk.WebView): the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
	public WebView(Context context) {
		super(context);
	}
}
