package com.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.strings.xor.StringDecoder;

// The SDK's web page: com.sdk.bridge.SdkBridge.openWebPage opens it with the page's URL under its extra key.
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, 89));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
