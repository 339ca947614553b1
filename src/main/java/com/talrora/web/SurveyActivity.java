/*
 * Shows a web page in a WebView and turns the page's answer into a true or false result for
 * AdCallbackHolder. onCreate binds the view, reads the URL from the launching intent and then
 * calls setupWebView. setupWebView configures settings, registers the JSInterface bridge and loads
 * the page; when no URL was passed, it shows a language-dependent toast and finishes. The page
 * reports through showDescription, which sets isAccepted and notifies the holder. onPause reports
 * false again whenever acceptance is not recorded, so leaving early still yields a negative
 * result.
 */
package com.talrora.web;

import app.ads.AdCallbackHolder;
import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ex.ssly.mi.R;

public class SurveyActivity extends AppCompatActivity {
    public String url;
    public WebView webView;
    public String TAG = StringDecoder.decryptString(new byte[]{}, 222);
    /**
     * Written by the bridge and read in onPause. It decides whether pausing the screen sends an
     * extra false result.
     */
    public boolean isAccepted = false;

    // Exposed to page scripts through the JavaScript bridge.
    public final class JSInterface {
        /**
         * Page script can call this many times. Each call overwrites isAccepted and notifies the
         * holder again, so one match followed by any other message ends up false. Because equals
         * is called on msg, a null message throws instead of notifying.
         */
        @JavascriptInterface
        public void showDescription(String msg) {
            LogUtil.logInfo(TAG, StringDecoder.decryptString(new byte[]{}, 90) + url + XorStringDecoder.decode(new byte[]{}, 144)+ msg);
            if (msg.equals(StringDecoder.decryptString(new byte[]{}, 150))) {
                isAccepted = true;
                AdCallbackHolder.getInstance().notifyResponse(true);
            } else {
                isAccepted = false;
                AdCallbackHolder.getInstance().notifyResponse(false);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl so that the first page's script can reach it.
        webView.addJavascriptInterface(new JSInterface(), StringDecoder.decryptString(new byte[]{}, 115));
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // These setters are guarded by API level because they were added in API 21 and 26
        // respectively.
        if (Build.VERSION.SDK_INT >= 21)
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        if (Build.VERSION.SDK_INT >= 26)
            webSetting.setSafeBrowsingEnabled(true);

        if (url != null) {
            webView.loadUrl(url);
        } else {
            if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 104)))
                Toast.makeText(this, StringDecoder.decryptString(new byte[]{}, 18), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, StringDecoder.decryptString(new byte[]{}, 154), Toast.LENGTH_SHORT).show();
            // finish does not return from this method. The WebViewClient below is still attached
            // after it runs.
            finish();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every completed page load, including pages reached by navigation, and
                // loads a fixed string into the same view.
                view.loadUrl(StringDecoder.decryptString(new byte[]{}, 59));
                super.onPageFinished(view, url);
            }
        });
    }

    public final void findViews() {
        webView = findViewById(R.id.rv1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        findViews();
        // A missing extra yields null. setupWebView then closes the screen instead of loading a
        // page.
        url = getIntent().getStringExtra(XorStringDecoder.decode(new byte[]{}, 116));
        setupWebView();
        isAccepted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isAccepted) {
            // Can repeat a false result that showDescription has already sent, and it fires on
            // each pause while isAccepted stays false.
            AdCallbackHolder.getInstance().notifyResponse(false);
        }
    }
}
