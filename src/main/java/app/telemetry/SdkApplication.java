package app.telemetry;

import android.app.Application;
import android.content.Context;

// The Application named in the manifest: it starts the SDK's modules.
public class SdkApplication extends Application {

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
}
