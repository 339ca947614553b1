/*
 * Gives static entry points that pass social features (app and page launching, login state, user
 * info, sharing, invites and requests to other people) to the AgentManager singleton. The platform
 * type and the other arguments go through unchanged. The native methods have no Java body; the JVM
 * binds them to native code at run time, so calling one before a matching library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.daltetra;

import com.torletor.agent.AgentManager;

import java.util.HashMap;

public final class SocialSdkBridge {

    /**
     * No Java body; what runs depends entirely on the bound native symbol.
     */
    public static native void GwtDEhSliISl(int type, HashMap<String, String> params);

    public static native void WNrQkHtLxJwl(int type, HashMap<String, String> params);

    public static void openApplication2(int type) {
        AgentManager.getInstance().openApplication(type);
    }

    public static void launchMiniProgram2(int type, String id, String path) {
        AgentManager.getInstance().launchMiniProgram(type, id, path);
    }

    public static void launchPage2(int type, String id, String path) {
        AgentManager.getInstance().launchPage(type, id, path);
    }

    /**
     * Results come straight from AgentManager and are not cached here, so each call reflects its
     * state at that moment.
     */
    public static boolean isSupportSocialAgent2(int type) {
        return  AgentManager.getInstance().isSupportSocialAgent(type);
    }
    public static boolean isInited2(int type) {

        return AgentManager.getInstance().isInited(type);
    }

    public static boolean isLogined2(int type) {
        return AgentManager.getInstance().isLogined(type);
    }

    /**
     * Whatever map AgentManager returns is handed back as is, including null if it gives one.
     */
    public static HashMap<String, String> getLoginResult2(int type) {
        return AgentManager.getInstance().getLoginResult(type);
    }

    public static HashMap<String, String> getUserInfo2(int type) {
        return AgentManager.getInstance().getUserInfo(type);
    }

    public static void setUserInfo2(int type, HashMap<String, String> info) {
        AgentManager.getInstance().setUserInfo(type, info);
    }

    /**
     * Has no body; calling it has no effect.
     */
    public static void doNothing() {

    }

    public static void updateUserInfo2(int type, int failedCount) {

        AgentManager.getInstance().updateUserInfo(type, failedCount);
    }

    /**
     * The two-argument form also passes a login type, while login2 below calls the one-argument
     * AgentManager.login.
     */
    public static void loginWithType(int type, int loginType) {

        AgentManager.getInstance().login(type, loginType);
    }

    public static void login2(int type) {

        AgentManager.getInstance().login(type);
    }

    public static void logout2(int type) {

        AgentManager.getInstance().logout(type);
    }

    public static void share2(HashMap<String, String> params) {
        AgentManager.getInstance().share(params);
    }

    public static void invite2(HashMap<String, String> params) {
        AgentManager.getInstance().invite(params);
    }

    /**
     * The boolean is AgentManager.inviteEnable's answer for these parameters, returned unchanged.
     */
    public static boolean isInviteEnabled(HashMap<String, String> params) {
        return AgentManager.getInstance().inviteEnable(params);
    }

    /**
     * The targets array, title, message and count are passed on as given; no length or null check
     * happens here.
     */
    public static void askPeople(int type, String[] targets, String title, String message, int count) {
        AgentManager.getInstance().askPeopleForSomething(type, targets, title, message, count);
    }

    /**
     * These native declarations follow the same rule: a call without a loaded matching symbol
     * fails with UnsatisfiedLinkError.
     */
    public static native void DOziRy(HashMap<String, String> params);

    public static native void exqt(int type, HashMap<String, String> params);

    public static native void kAMecC(int type, int value);

    public static native void uvmu(int type, HashMap<String, String> params);

    public static native void EtBKiA(HashMap<String, String> params);

    public static native void RSITnuLpGrnpzDt(HashMap<String, String> params);
}
