/*
 * Shows the floating ad's landing page in a WebView, chosen by the int extra "type". Only type 1
 * has a page, and any other value, including a missing extra, closes the screen at once. Back
 * steps through the WebView's history before leaving.
 */
package com.tallavel.photocut;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 悬浮广告的落地页
 */
public class EventAdAvtivity extends GHBaseActivity {
    /** type 1：抠图页悬浮图的落地页 */
    private static final String FLOAT_AD_PAGE = "file:///android_asset/event_ad.html";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ad);
        findViewById(R.id.event_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.event_webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        switch (getIntent().getIntExtra("type", 0)) {
            case 1:
                webView.loadUrl(FLOAT_AD_PAGE);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
