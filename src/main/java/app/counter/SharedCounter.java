package app.counter;

// A value shared across the SDK: the time of this launch (ms), set by RemoteConfigManager.markLaunchTime.
public class SharedCounter {

    private static final SharedCounter instance = new SharedCounter();

    public long launchTimeMillis;

    public static SharedCounter getInstance() {
        return instance;
    }
}
