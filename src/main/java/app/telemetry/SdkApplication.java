package app.telemetry;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

// The Application named in the manifest: it starts the SDK's modules, and WorkManager (the downloads)
// on its first use.
public class SdkApplication extends Application implements Configuration.Provider {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkBootstrap.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkBootstrap.onCreate(this);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
