package app.analytics;

import app.info.json.EventReporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

// The analytics plugin of the SDK's own report server: it hands the app's events to ActivityTracker (and so to
// EventReporter, with the same event-name mapping as the Umeng plugin) and the lifecycle to the online-time timers
// and the page timing. The analytics manager loads it by class name like the other plugins.
public class OwnServerReporter extends AnalyticsAdapter {

    public void applicationOnCreate(Application application) {
        EventReporter.getInstance().initApplication(application);
    }

    @Override
    public boolean init(Context context) {
        ActivityTracker.sharedInstance().init();
        return true;
    }

    @Override
    public void event(Context context, String event) {
    }

    @Override
    public void event(Context context, String event, String label) {
    }

    @Override
    public void event(Context context, String event, HashMap<String, String> map) {
        ActivityTracker.sharedInstance().event(event, map);
    }

    @Override
    public void pay(double money, double coin, int source) {
    }

    @Override
    public void pay(double money, String item, int number, double price, int source) {
    }

    @Override
    public void onCreate(Activity activity) {
        ActivityTracker.sharedInstance().onTrackedActivityCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ActivityTracker.sharedInstance().onAppResumed();
        EventReporter.getInstance().onActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ActivityTracker.sharedInstance().onAppPaused();
        EventReporter.getInstance().onActivityPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ActivityTracker.sharedInstance().onAppStopped();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
