package com.xiaomi.onetrack.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The server addresses. The real ones are not in the tree: the host comes from the system
 * property onetrack.server (e.g. http://127.0.0.1:8080) until the common config pushes one.
 */
public class AccessKeyProvider {
    public static final String SERVER_PROPERTY = "onetrack.server";
    private static final String OPTION_HOST = "host";
    private static final AccessKeyProvider instance = new AccessKeyProvider();

    private volatile String host;

    public static AccessKeyProvider getInstance() {
        return instance;
    }

    private String host() {
        return host != null ? host : System.getProperty(SERVER_PROPERTY, "");
    }

    // Event uploads (and the common config)
    public String getTrackUrl() {
        return host() + "/track";
    }

    // Upload-key exchange
    public String getKeyUrl() {
        return host() + "/key";
    }

    // Per-event configs
    public String getConfigUrl() {
        return host() + "/config";
    }

    public void updateFromJson(JSONObject options) {
        String pushed = options.optString(OPTION_HOST);
        if (!TextUtils.isEmpty(pushed)) {
            host = pushed;
        }
    }
}
