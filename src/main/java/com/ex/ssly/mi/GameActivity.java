package com.ex.ssly.mi;

import app.ads.ActivityDelegate;
import app.telemetry.SdkBootstrap;
import sdk.privacy.PrivacyManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

// An example of the game's own activity (the host's part): it owns an ActivityDelegate and passes its
// lifecycle to it, and the hooks that the delegate does not pass on to the SDK's modules.
public class GameActivity extends Activity implements LifecycleOwner {

    private final ActivityDelegate delegate = new ActivityDelegate(this);

    @Override
    public Lifecycle getLifecycle() {
        return delegate.getLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.app_name);
        view.setGravity(Gravity.CENTER);
        setContentView(view);
        delegate.onCreate(savedInstanceState, this);
        // The SDK starts once the user has agreed to the privacy terms: at once if that was done on an earlier
        // start, else from the consent screen's agree. After a refuse it stays off until a later start's agree.
        PrivacyManager.getInstance(this).showIfNotAgreed(this, new PrivacyManager.Callback() {
            @Override
            public void onAgreed() {
                SdkBootstrap.initSdk(GameActivity.this);
            }

            @Override
            public void onRefused() {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart();
        SdkBootstrap.dispatchActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onPause() {
        delegate.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        SdkBootstrap.dispatchActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        SdkBootstrap.dispatchActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        delegate.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }
}
