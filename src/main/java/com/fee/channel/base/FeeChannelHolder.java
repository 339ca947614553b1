package com.fee.channel.base;

import app.assets.secure.AssetReader;
import app.cache.loader2.FeeInfo;
import app.cache.loader2.PayManager;
import app.cache.loader2.PayParams;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

// A pay channel, loaded by class name by PayManager from the pay plugin config and kept by its pay type. It
// loads its fee table (the asset getFeeInfoFileName() names), pays an order and reports the result.
public abstract class FeeChannelHolder {

    public interface PayFinishListener {
        void onPayFinish(PayParams params);
    }

    private boolean inited;
    private FeeInfo feeInfo;
    private String feeInfoString;
    private PayFinishListener payFinishListener;

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams params);

    public boolean isInited() {
        return inited;
    }

    public void onInitFinish() {
        inited = true;
    }

    // Reads and parses the fee table; false when the asset is missing or not a fee table.
    public boolean initFeeInfo(Context context) {
        String text = AssetReader.readText(getFeeInfoFileName(), context);
        FeeInfo info = TextUtils.isEmpty(text) ? null : FeeInfo.parse(text);
        if (info == null) {
            return false;
        }
        feeInfo = info;
        feeInfoString = text;
        return true;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public String getFeeInfoString() {
        return feeInfoString;
    }

    // One-shot: told of the next result only.
    public void setOnBasePayFinish(PayFinishListener listener) {
        payFinishListener = listener;
    }

    public void onPayFinish(PayParams params) {
        PayFinishListener listener = payFinishListener;
        payFinishListener = null;
        if (listener != null) {
            listener.onPayFinish(params);
        }
        PayManager.getSharedInstance().notifyPayResult(params);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
