/*
 * Loads the page given in the "url" extra into a WebView with JavaScript, DOM storage and
 * script-opened windows enabled; the back image button finishes the activity.
 */
package com.symevex.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.bridge.BaseActivity;

/**
 * 展示传入 url 的网页页面
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The extras are expected to carry "url", as StartActivity.openNoticePage sets it.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");

        WebView webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);

        ImageButton imageBackButton = findViewById(R.id.ib_back);
        imageBackButton.setOnClickListener(this);
    }
}
