/*
 * Test analytics plugin that turns each forwarded call into one string, such as "event shop open",
 * and appends it to a static list that tests read to see which calls arrived and with what
 * arguments. The pay methods, onDestroy and onActivityResult record nothing, so asserting on them
 * needs another source.
 */
package com.game.analytics.tracking;

import app.analytics.AnalyticsAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Test plugin: records the calls the analytics manager passes on to its plugins.
public class RecordingPlugin extends AnalyticsAdapter {

    /**
     * One static list is shared by every instance and every test in the same JVM, and nothing here
     * clears it, so entries pile up across tests unless a test clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public boolean init(Context context) {
        calls.add("init");
        // Returning true reports a successful init to the manager that loaded this plugin.
        return true;
    }

    @Override
    public void event(Context context, String event) {
        calls.add("event " + event);
    }

    @Override
    public void event(Context context, String event, String label) {
        calls.add("event " + event + " " + label);
    }

    @Override
    public void event(Context context, String event, HashMap<String, String> map) {
        // The map is appended through its toString, so the order of its entries follows HashMap
        // iteration rather than insertion order.
        calls.add("event " + event + " " + map);
    }

    @Override
    public void pay(double money, double coin, int source) {
    }

    @Override
    public void pay(double money, String item, int number, double price, int source) {
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void startLevel(String level) {
        calls.add("startLevel " + level);
    }

    @Override
    public void finishLevel(String zone, String level) {
        calls.add("finishLevel " + zone + " " + level);
    }
}
