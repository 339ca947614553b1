package com.adhost;

import ad.manager.ActivityHost;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.nativead.manager.NativeAdManager;
import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;
import adview.nativead.base.AdActionListener;
import adview.nativead.base.CloseListener;
import adview.nativead.gif.NativeAdView;
import app.strings.xor.XorStringDecoder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

// Shows one native ad over the whole screen: NativeAdManager starts it with the ad's id, under the key it
// puts the id by. It shows the ad's native view in itself and ends when the ad closes.
public class AdActivity extends Activity implements ActivityHost {
    public AdActionListener adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int adId = getIntent().getIntExtra(XorStringDecoder.decode(new byte[0], 204), -1);
        AdRequest request = AdRegistry.getInstance().getAd(adId);
        AdViewBase data = request == null ? null : AdRegistry.getInstance().getProviderFor(request);
        if (data == null) {
            finish();
            return;
        }
        final NativeAdManager manager = AdRegistry.getInstance().nativeAdManager;
        adView = new NativeAdView(this, (AdInfo) data);
        adView.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                adView = null;
                manager.removeBaseNativeView(adId);
                manager.removeNativeData(adId);
                finish();
            }
        });
        manager.putBaseNativeView(adId, adView);
        adView.bindAd(this);
    }

    // Leaving the screen closes the ad.
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.release();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void bindView(View view, String tag) {
        ((ViewGroup) findViewById(android.R.id.content)).addView(view);
    }
}
