/*
 * Defines the contract an analytics backend must meet: setup that reports success, event calls in
 * several shapes, payment reporting and activity lifecycle hooks. All of these are abstract except
 * trackEvent.
 */
package app.analytics;

import app.sdk.listener.AnalyticsListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsAdapter implements AnalyticsListener {
    /**
     * 初始化函数
     *
     * @param context 上下文
     * @return 是否初始化成功
     */
    public abstract boolean init(Context context);

    /**
     * The default body does nothing, so a subclass has to override it for these calls to have any
     * effect.
     */
    public void trackEvent(Context context, String event, HashMap<String, String> params) {

    }

    public abstract void event(Context context, String event);

    public abstract void event(Context context, String event, String label);

    public abstract void event(Context context, String event, HashMap<String, String> map);

    public abstract void pay(double money, double coin, int source);

    public abstract void pay(double money, String item, int number, double price, int source);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
