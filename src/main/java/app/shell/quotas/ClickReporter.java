package app.shell.quotas;

public class ClickReporter {

    // The base of the SDK's click trackers (ad.manager.AdTracker).
    public static class ClickTracker {
    }
}
