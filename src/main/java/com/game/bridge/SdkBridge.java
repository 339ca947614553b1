/*
 * Static entry points that forward event and payment reports to the AppStateHolder singleton, plus
 * one native method. The private constructor prevents instances, and each call looks up
 * AppStateHolder.getInstance() at call time.
 */
package com.game.bridge;

import app.analytics.AppStateHolder;

import java.util.HashMap;

public final class SdkBridge {
    private SdkBridge() {
    }

    public static native void AclBFnpB();

    public static void logEvent(String eventName, String eventValue) {
        AppStateHolder.getInstance().event(eventName, eventValue);
    }

    public static void logEventWithParams(String eventName, HashMap<String, String> params) {
        AppStateHolder.getInstance().event(eventName, params);
    }

    public static void payDetailed(double amount, String currency, int count, double price, int type) {
        AppStateHolder.getInstance().pay(amount, currency, count, price, type);
    }

    public static void payBasic(double amount, double price, int type) {
        AppStateHolder.getInstance().pay(amount, price, type);
    }
}
