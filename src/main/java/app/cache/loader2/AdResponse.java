/*
 * Keeps one SharedPreferences entry per order id: the order's map as JSON plus a delivered flag.
 * saveOrder writes the entry, consumeOrder flips the flag once, and getUnshippedOrders scans every
 * entry. Every public method is synchronized on the one instance, so a read, test and write such
 * as consumeOrder is not interleaved with another call in this process. Writes use commit, so the
 * entry is on disk before the call returns.
 */
package app.cache.loader2;

import app.telemetry.AppContext;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// The order store: each order checked with the order server, by order id, with its status (0 paid, 1 unpaid) and
// whether the game has taken delivery. Only paid orders not yet delivered are handed out.
public class AdResponse {

    private static final String PREFS = "sdk_pay_orders";
    private static final String DELIVERED = "delivered";

    private static final AdResponse instance = new AdResponse();

    public static AdResponse getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, 0);
    }

    private JSONObject record(String orderId) {
        // A null or empty id, a missing entry and text that is not valid JSON all give null, and
        // callers treat null as no such order.
        String json = TextUtils.isEmpty(orderId) ? null : prefs().getString(orderId, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static PayParams orderOf(JSONObject record) {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> it = record.keys(); it.hasNext(); ) {
            String key = it.next();
            // The delivered flag belongs to the store, not to the order, so it is stripped here
            // and never appears among the order's extras.
            if (!DELIVERED.equals(key)) {
                map.put(key, record.optString(key));
            }
        }
        return new PayParams(map);
    }

    // Paid only when the order server said so (status 0 stored by the order check).
    private static boolean isPaid(JSONObject record) {
        return "0".equals(record.optString("status"));
    }

    public synchronized PayParams findOrder(String orderId) {
        JSONObject record = record(orderId);
        return record == null ? null : orderOf(record);
    }

    public synchronized void saveOrder(PayParams order) {
        if (TextUtils.isEmpty(order.getOrderId())) {
            return;
        }
        JSONObject old = record(order.getOrderId());
        // An order saved without a time keeps the time it was first stored with. A new order gets
        // the current time in epoch milliseconds.
        if (TextUtils.isEmpty(order.getOrderTime())) {
            order.set("orderTime", old != null ? old.optString("orderTime") : String.valueOf(System.currentTimeMillis()));
        }
        JSONObject record = new JSONObject(PayParams.toMap(order));
        try {
            // Saving an order again never clears its delivery: the flag is copied from the old
            // record, and a new order starts with false.
            record.put(DELIVERED, old != null && old.optBoolean(DELIVERED));
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(order.getOrderId(), record.toString()).commit();
    }

    // The paid order, marked delivered; null when it is not paid or was delivered before.
    public synchronized PayParams consumeOrder(String orderId) {
        JSONObject record = record(orderId);
        // The test and the write happen under one lock, so after a paid order is handed out once,
        // a second call for the same id returns null.
        if (record == null || record.optBoolean(DELIVERED) || !isPaid(record)) {
            return null;
        }
        try {
            record.put(DELIVERED, true);
        } catch (JSONException e) {
            return null;
        }
        prefs().edit().putString(orderId, record.toString()).commit();
        return orderOf(record);
    }

    public synchronized List<PayParams> getUnshippedOrders() {
        List<PayParams> orders = new ArrayList<>();
        // getAll is used only for its keys. Each value is read back through record, so an entry
        // that does not parse is skipped.
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            JSONObject record = record(entry.getKey());
            if (record != null && !record.optBoolean(DELIVERED) && isPaid(record)) {
                orders.add(orderOf(record));
            }
        }
        return orders;
    }
}
