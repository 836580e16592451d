/*
 * Displays a single web page in a full-screen WebView, with the URL taken from the launching
 * intent; present() builds and starts that intent.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 显示用户协议、隐私政策等网页 */
public class PrivacyPolicyWebActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void present(Context context, String url) {
        Intent intent = new Intent(context, PrivacyPolicyWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
