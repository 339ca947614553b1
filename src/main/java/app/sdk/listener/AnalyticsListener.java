/*
 * The abstract methods cover init, events, payments, the activity lifecycle and activity results;
 * every other hook has a no-op default, so a plugin implements only the first group and overrides
 * the rest as needed.
 */
package app.sdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

// An analytics plugin, loaded by class name by AnalyticsManager (its base is app.analytics.AnalyticsAdapter).
// Every hook the manager passes on; the ones a plugin does not handle are no-ops.
public interface AnalyticsListener {

    boolean init(Context context);

    void event(Context context, String event);

    void event(Context context, String event, String label);

    /**
     * Three event overloads: the name alone, the name with one label, or the name with a string
     * map.
     */
    void event(Context context, String event, HashMap<String, String> map);

    /**
     * Two pay overloads: an amount pair with a source code, or a purchase given as coin, product,
     * count, unit price and source.
     */
    void pay(double money, double cash, int source);

    void pay(double coin, String product, int num, double price, int source);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Application hooks, for the plugin's part of Application.attachBaseContext and onCreate.
     */
    default void applicationAttachBaseContext(Application application) {
    }

    default void applicationOnCreate(Application application) {
    }

    /**
     * Two bonus overloads, each with a reason code: a cash amount, or an item with count and unit
     * price.
     */
    default void bonus(double cashAmount, int reason) {
    }

    default void bonus(String item, int itemNumber, double priceSingular, int reason) {
    }

    default void buy(String item, int itemNumber, double priceSingular) {
    }

    default void use(String item, int itemNumber, double priceSingular) {
    }

    /**
     * These two take an Object-valued map, unlike the String-valued map of event.
     */
    default void crashUpload(String eventId, HashMap<String, Object> object) {
    }

    default void realTimeUpload(String eventId, HashMap<String, Object> object) {
    }

    default void eventValue(Context context, String eventId, HashMap<String, String> label, int counter) {
    }

    default void startLevel(String level) {
    }

    default void finishLevel(String zone, String level) {
    }

    default void failLevel(String zone, String level) {
    }

    default void setPlayerLevel(int level) {
    }

    default void onPageStart(String pageName) {
    }

    default void onPageEnd(String pageName) {
    }

    default void profileSignIn(String id) {
    }

    default void profileSignIn(String provider, String id) {
    }

    default void profileSignOff() {
    }

    default void setAccountId(String userId) {
    }

    default void setFirstLaunchEvent(Context context, List<String> whiteList) {
    }

    /**
     * GL10 is the OpenGL ES interface Android passes to GLSurfaceView renderers.
     */
    default void setOpenGLContext(GL10 gl10) {
    }

    default void trackCommonParameter(Map<String, Object> commonParams) {
    }

    default void trackCustomParameter(String id) {
    }
}
