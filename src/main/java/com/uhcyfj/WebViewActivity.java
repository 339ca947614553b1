package com.uhcyfj;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.strings.xor.StringDecoder;

// A web page with a title: app.intent.launch.IntentLauncher.openWebPage opens it with the url and the title
// under their extra keys.
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra(StringDecoder.decryptString(new byte[]{}, 133));
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(StringDecoder.decryptString(new byte[]{}, 137));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
