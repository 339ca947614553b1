/*
 * setApplication stores the Application that getApplication, getContext and getApplicationContext
 * all return, null until it is called. The created, resumed and destroyed hooks keep three weak
 * references current once this instance receives the Application's lifecycle callbacks; the other
 * hooks do nothing.
 */
package app.telemetry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

// Holds the Application and tracks the activities: the current (last resumed) one, the top (last created or
// resumed) one and the host (the first one created, the game's activity). It also tells a listener the SDK's
// start result (SdkBootstrap.initSdk: 0 once every module has started).
public class AppContext implements Application.ActivityLifecycleCallbacks {

    public interface ResultListener {
        void onResult(int code);
    }

    private static final AppContext instance = new AppContext();

    private Application application;
    /**
     * Weak references let a held activity still be garbage-collected, so each getter may return
     * null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private WeakReference<Activity> hostActivity = new WeakReference<>(null);
    private ResultListener resultListener;

    public static AppContext getInstance() {
        return instance;
    }

    public void setApplication(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The fallback to topActivity covers an activity that has been created but not resumed yet, as
     * during its onCreate.
     */
    public Activity getActivity() {
        Activity activity = currentActivity.get();
        return activity != null ? activity : topActivity.get();
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public Activity getHostActivity() {
        return hostActivity.get();
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * The listener is read into a local once, so a concurrent setResultListener(null) cannot null
     * it between the check and the call.
     */
    public void notifyResult(int code) {
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(code);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
        // Only the first created activity becomes host; it keeps the role until destroyed, and
        // then the next created activity takes it.
        if (hostActivity.get() == null) {
            hostActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // After activity A starts B and B resumes, current and top both point at B.
        currentActivity = new WeakReference<>(activity);
        topActivity = new WeakReference<>(activity);
    }

    /**
     * Pausing does not clear currentActivity, so it keeps the last resumed activity even while
     * that one is in the background.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each reference is cleared only when it points at the destroyed activity, so destroying
        // another activity leaves it alone.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (topActivity.get() == activity) {
            // Runs after the step above: when the destroyed activity was both current and top, top
            // becomes null too.
            topActivity = new WeakReference<>(currentActivity.get());
        }
        if (hostActivity.get() == activity) {
            hostActivity = new WeakReference<>(null);
        }
    }
}
