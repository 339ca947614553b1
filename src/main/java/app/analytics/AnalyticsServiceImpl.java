package app.analytics;

import app.assets.modules.lifecycle.ModuleLifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class AnalyticsServiceImpl implements ModuleLifecycle {
    @Override
    public void onAppAttachBaseContext(Application app, Context base) {
        AppConfig.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onAppCreate(Application app) {
        AppConfig.getInstance().applicationOnCreate(app);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AppConfig.getInstance().activityOnCreate(activity);
    }


    @Override
    public void onActivityResume(Activity activity) {
        AppConfig.getInstance().activityOnResume(activity);
    }


    @Override
    public void onActivityPause(Activity activity) {
        AppConfig.getInstance().activityOnPause(activity);
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        AppConfig.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void initInstance() {
        AppConfig.getInstance();
    }

    @Override
    public void initSdk(Context context) {
        AppConfig.getInstance().init();
    }

}
