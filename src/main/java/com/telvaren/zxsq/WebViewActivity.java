/*
 * Shows the web page at the intent's data URL in a full-screen WebView. The plain WebViewClient
 * keeps link navigation inside this view rather than handing it to a browser.
 */
package com.telvaren.zxsq;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 原生网页：显示 intent 所带的 URL（用户协议、隐私政策）
 *
 */

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getDataString());
    }
}
