/*
 * Declares what a social agent must provide: a one-time init that signals readiness through a
 * callback, the host activity's lifecycle hooks, and actions that report through SocialCallback.
 * Alongside these are state queries that answer at once.
 */
package com.plugin.social.api;

import app.sdk.social.SocialCallback;
import app.sdk.social.SocialResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

// A social (sign-in, share, invite) agent plug-in. AgentManager loads each one by class name from its config,
// calls init and keeps the agent once it is ready; results come back through SocialCallback.
public interface SocialAgent {

    /**
     * Readiness comes back through onReady instead of a return value, so an agent's setup may
     * finish after init returns.
     */
    void init(Context context, Runnable onReady);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    /**
     * Receives the Bundle that the activity is saving, so an agent can add its own state to it.
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStop(Activity activity);

    void onStart(Activity activity);

    /**
     * This method, like invite, login, share, openWxCustomer and updateUserInfo, reports its
     * outcome through the given SocialCallback rather than a return value.
     */
    void askPeopleForSomething(int requestCode, String[] permissions, String dialogTitle, String dialogContent, SocialCallback response);

    int getType();

    SocialResult getLoginResult();

    SocialResult getUserInfo();

    void invite(HashMap<String, String> params, SocialCallback response);

    boolean inviteEnable();

    /**
     * These flags answer synchronously from the agent's current state.
     */
    boolean isInited();

    boolean isLogined();

    boolean isSupport();

    void launchMiniProgram(String id, String path);

    void login(SocialCallback response);

    void login(int qqVersion, SocialCallback response);

    void logout();

    void openApplication();

    void openWxCustomer(String corpId, String kfUrl, SocialCallback response);

    void setUserInfo(HashMap<String, String> userInfo);

    void share(HashMap<String, String> params, SocialCallback response);

    void updateUserInfo(SocialCallback response);

    void updateUserInfo(SocialCallback response, int failedCount);
}
