/*
 * Connects the module lifecycle interface to the analytics manager singleton. Each application and
 * activity callback is forwarded unchanged to the matching manager method, which is fetched again
 * on every call.
 */
package app.analytics;

import app.assets.modules.lifecycle.ModuleLifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.analytics.tracking.AnalyticsManager;
import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class AnalyticsServiceImpl implements ModuleLifecycle {
    @Override
    public void onAppAttachBaseContext(Application app, Context base) {
        AnalyticsManager.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onAppCreate(Application app) {
        AnalyticsManager.getInstance().applicationOnCreate(app);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AnalyticsManager.getInstance().activityOnCreate(activity);
    }


    @Override
    public void onActivityResume(Activity activity) {
        AnalyticsManager.getInstance().activityOnResume(activity);
    }


    @Override
    public void onActivityPause(Activity activity) {
        AnalyticsManager.getInstance().activityOnPause(activity);
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        AnalyticsManager.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void initInstance() {
        // Only fetches the manager instance and discards the result.
        AnalyticsManager.getInstance();
    }

    @Override
    public void initSdk(Context context) {
        // The context parameter is not used, because the manager's init takes no arguments.
        AnalyticsManager.getInstance().init();
    }

}
