package app.lifecycle;

import app.assets.modules.lifecycle.ModuleLifecycle;
import app.assets.secure.MmkvStore;
import app.telemetry.AppContext;

import android.app.Application;

// The core module: has AppContext track the activities and opens the key-value store before the other modules create.
public class LifecycleServiceImpl implements ModuleLifecycle {

    @Override
    public void onAppCreate(Application app) {
        MmkvStore.init(app);
        app.registerActivityLifecycleCallbacks(AppContext.getInstance());
    }
}
