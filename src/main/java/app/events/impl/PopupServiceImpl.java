/*
 * Module lifecycle hook, marked with @ServiceImpl, that forwards each application and activity
 * lifecycle call to the AdManager singleton one for one. It keeps no state of its own, so the
 * calls reach AdManager in whatever order the module lifecycle delivers them.
 */
package app.events.impl;

import app.assets.modules.lifecycle.ModuleLifecycle;
import ad.manager.AdManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

@ServiceImpl
public class PopupServiceImpl implements ModuleLifecycle {
    @Override
    public void onAppCreate(Application application) {
        AdManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void initSdk(Context context) {
        // The Context argument is not passed on, because AdManager.init takes no parameters.
        AdManager.getInstance().init();
    }

    @Override
    public void onActivityPause(Activity activity) {
        AdManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context context) {
        AdManager.getInstance().applicationAttachBaseContext(application, context);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        AdManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Activity destroy goes to notifyActivityDestroy, unlike the other activity callbacks,
        // which use activityOn-named methods.
        AdManager.getInstance().notifyActivityDestroy(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AdManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void initInstance() {
        // Calls getInstance only for its side effect and discards the result.
        AdManager.getInstance();
    }
}
