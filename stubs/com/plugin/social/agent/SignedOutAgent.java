// Stand-in for a sign-in/social agent plug-in (none is in the tree, and a sign-in service is not rebuilt): the
// default agent type 1, ready at once, never signed in; it answers every request with a "not signed in" result.
package com.plugin.social.agent;

import app.sdk.social.SocialCallback;
import app.sdk.social.SocialResult;

import com.plugin.social.api.SocialAgent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

public class SignedOutAgent implements SocialAgent {
    public static final int TYPE = 1;
    public static final int NOT_SIGNED_IN = -1;

    private boolean inited;

    private static SocialResult notSignedIn() {
        return new SocialResult(NOT_SIGNED_IN, "not signed in");
    }

    @Override
    public void init(Context context, Runnable onReady) {
        inited = true;
        onReady.run();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void askPeopleForSomething(int requestCode, String[] permissions, String dialogTitle, String dialogContent, SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public SocialResult getLoginResult() {
        return notSignedIn();
    }

    @Override
    public SocialResult getUserInfo() {
        return notSignedIn();
    }

    @Override
    public void invite(HashMap<String, String> params, SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public boolean inviteEnable() {
        return false;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void launchMiniProgram(String id, String path) {
    }

    @Override
    public void login(SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public void login(int qqVersion, SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public void logout() {
    }

    @Override
    public void openApplication() {
    }

    @Override
    public void openWxCustomer(String corpId, String kfUrl, SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public void setUserInfo(HashMap<String, String> userInfo) {
    }

    @Override
    public void share(HashMap<String, String> params, SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public void updateUserInfo(SocialCallback response) {
        response.onResult(notSignedIn());
    }

    @Override
    public void updateUserInfo(SocialCallback response, int failedCount) {
        response.onResult(notSignedIn());
    }
}
