package com.web;

import android.app.Activity;

// The SDK's web page, opened by com.sdk.bridge.SdkBridge.openWebPage; only its name is written so far.
public class WebActivity extends Activity {
}
