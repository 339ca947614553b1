package com.webshell;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.intent.launch.PageInfo;
import app.strings.xor.StringDecoder;

// A web page under a title bar: app.intent.launch.IntentLauncher opens it with a PageInfo (url, category, title).
public class WebShellActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        PageInfo pageInfo = getIntent().getParcelableExtra(StringDecoder.decryptString(new byte[]{}, 169));
        if (pageInfo == null) {
            return;
        }
        setTitle(pageInfo.title);
        if (pageInfo.url != null) {
            webView.loadUrl(pageInfo.url);
        }
    }
}
