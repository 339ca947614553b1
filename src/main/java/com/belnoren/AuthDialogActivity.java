/*
 * Shows a centered dialog window, full width and as tall as its content, that closes only when one
 * of its two click targets is tapped. The back button does nothing, and the activity consumes no
 * touch events of its own.
 */
package com.belnoren;

import app.remote.config.SplashConfig;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ex.ssly.mi.R;

public class AuthDialogActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Both views end the activity the same way, and any other id is ignored.
        int id = view.getId();
        if (id == R.id.oaj || id == R.id.dok) {
            finish();
        }
    }

    @SuppressLint({"WrongConstant"})
    @Override
    public void onCreate(Bundle bundle) {
        // Orientation and fullscreen are taken from SplashConfig before super.onCreate. On API
        // level 26 the orientation request is skipped, so the default stays.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(SplashConfig.getInstance().getOrientationMode());
        }
        SplashConfig.getInstance().applyFullscreen(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_mi_auth_dialog);
        findViewById(R.id.oaj).setOnClickListener(this);
        findViewById(R.id.dok).setOnClickListener(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
