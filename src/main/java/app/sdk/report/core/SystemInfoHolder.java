package app.sdk.report.core;

import app.analytics.ActivityTracker;

// The trackers that the report pipeline starts: the app tracker counts the online time.
public class SystemInfoHolder {

    public static ActivityTracker getAppTracker() {
        return ActivityTracker.sharedInstance();
    }
}
