/*
 * A single eagerly created instance forwards each call unchanged. The two event overloads add the
 * context from AppContext, the pay overloads go straight to AnalyticsManager, and keyBehaviorEvent
 * goes to EventDispatcher.
 */
package app.analytics;

import app.telemetry.AppContext;

import com.game.analytics.tracking.AnalyticsManager;

import java.util.HashMap;

// The game-facing analytics calls (com.game.bridge.SdkBridge): events and pays go to the analytics manager,
// behaviour events to the EventDispatcher that counts them.
public class AppStateHolder {

    private static final AppStateHolder instance = new AppStateHolder();

    public static AppStateHolder getInstance() {
        return instance;
    }

    public void event(String name, String value) {
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), name, value);
    }

    public void event(String name, HashMap<String, String> params) {
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), name, params);
    }

    public void pay(double cash, String item, int itemNumber, double priceSingular, int source) {
        // Neither pay overload passes a context, unlike the event overloads.
        AnalyticsManager.getInstance().pay(cash, item, itemNumber, priceSingular, source);
    }

    public void pay(double cash, double coin, int source) {
        AnalyticsManager.getInstance().pay(cash, coin, source);
    }

    public void keyBehaviorEvent(String event, HashMap<String, String> map) {
        // Behaviour events bypass AnalyticsManager and reach only EventDispatcher.
        EventDispatcher.getInstance().dispatchEvent(event, map);
    }
}
