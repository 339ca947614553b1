/*
 * Registered as a ModuleLifecycle implementation, so SdkBootstrap's activity dispatches reach it,
 * and each override passes one event unchanged to the AgentManager singleton. Only the activity
 * hooks are overridden; the application and initSdk hooks keep the interface's default bodies.
 */
package com.torletor.agent;

import app.assets.modules.lifecycle.ModuleLifecycle;

import android.app.Activity;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

// The social module: passes the game activity's lifecycle on to AgentManager, which loads the agents on create.
@ServiceImpl
public class SocialServiceImpl implements ModuleLifecycle {

    @Override
    public void onActivityCreate(Activity activity) {
        // Receives the activity the host passed to SdkBootstrap.dispatchActivityCreate.
        AgentManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        AgentManager.getInstance().activityOnStart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        AgentManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        AgentManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        AgentManager.getInstance().activityOnStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        AgentManager.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request and result codes are passed on unchanged, so an agent can match results of
        // flows it started.
        AgentManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        AgentManager.getInstance().activityOnNewIntent(activity, intent);
    }
}
