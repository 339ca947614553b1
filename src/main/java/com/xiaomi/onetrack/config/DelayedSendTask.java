/*
 * A Runnable that walks the events array of its JSON payload. For each named event whose remote
 * value beats the local value in CloudConfigStore, it posts a delayed message to
 * CloudConfigManager's handler. The event name is then recorded in CloudConfigManager's shared
 * pending-refresh map, so later runs skip events already scheduled.
 */
package com.xiaomi.onetrack.config;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DelayedSendTask implements Runnable {
    /**
     * Must be non-null, since run dereferences it without a check.
     */
    public final JSONObject payload;
    public DelayedSendTask(JSONObject json) {
        payload = json;
    }
    @Override
    public void run() {
        Logger.info(StringDecoder.decryptString(new byte[]{}, 90), StringDecoder.decryptString(new byte[]{}, 147));
        JSONArray jsonArrayEvents = payload.optJSONArray(XorStringDecoder.decode(new byte[]{}, 137));
        if (jsonArrayEvents != null) {
            for (int indexOfEvents = 0; indexOfEvents < jsonArrayEvents.length(); indexOfEvents ++) {
                JSONObject entry = jsonArrayEvents.optJSONObject(indexOfEvents);
                // An element that is not an object gives a null entry and an empty name, which the
                // next check skips.
                String eventName = entry == null ? "" : entry.optString(StringDecoder.decryptString(new byte[]{}, 114));
                Logger.info(XorStringDecoder.decode(new byte[]{}, 128), StringDecoder.decryptString(new byte[]{}, 246) + eventName);
                if (!TextUtils.isEmpty(eventName)) {
                    int remoteValue = entry == null ? 0 : entry.optInt(StringDecoder.decryptString(new byte[]{}, 105));
                    int localValue = CloudConfigStore.getInstance().getConfigInt(eventName);
                    boolean shouldRequest = CloudConfigManager.shouldRequest(eventName);
                    // containsKey is checked first so that get never unboxes a null Boolean.
                    boolean refreshPending = CloudConfigManager.getPendingRefreshes().containsKey(eventName) && CloudConfigManager.getPendingRefreshes().get(eventName);
                    Logger.info(StringDecoder.decryptString(new byte[]{}, 165), XorStringDecoder.decode(new byte[]{}, 228) + localValue+ StringDecoder.decryptString(new byte[]{}, 31) + remoteValue+ StringDecoder.decryptString(new byte[]{}, 208)+shouldRequest+ StringDecoder.decryptString(new byte[]{}, 101) + refreshPending);
                    // Schedules only when the remote value is positive and greater than the local
                    // value, shouldRequest is true, and no refresh is pending. For example, remote
                    // 5 and local 3 schedule a message, while remote 3 and local 3 skip it.
                    if (!(remoteValue <= 0 || remoteValue <= localValue || !shouldRequest || refreshPending)) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = eventName;
                        // random delay of up to 30 minutes
                        long delayMs = (long) (1.8E6d * Math.random());
                        Logger.info(StringDecoder.decryptString(new byte[]{}, 188), StringDecoder.decryptString(new byte[]{}, 241) + delayMs + XorStringDecoder.decode(new byte[]{}, 54));
                        // The uniform delay in [0, 1,800,000) ms spreads requests across devices.
                        // A Math.random value of 0.5 gives 900,000 ms.
                        CloudConfigManager.getHandler().sendMessageDelayed(message, delayMs);
                        // Marks the name pending after posting, so another run before the message
                        // fires takes the refreshPending branch and skips it.
                        CloudConfigManager.getPendingRefreshes().put(eventName, true);
                    }
                }
            }
        }
    }
}
