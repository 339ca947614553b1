/*
 * Holds one queued event: its database id, app id, URL, session id, data, timestamp and retry
 * level. A validity check reports whether the fields a record needs before use are set.
 */
package com.xiaomi.onetrack.database.model;

import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

public class EventRecord {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PRIORITY = 1;
    public static final int TYPE_BATCH = 2;

    private static final String defaultValue = null;
    private int id;

    /**
     * appId, sessionId and data start empty rather than null, while url starts null, so a fresh
     * record fails isValid until url, appId and sessionId are set.
     */
    private String appId = "";
    private String url;
    private String sessionId = "";
    private String data = "";
    private long timestamp;
    private int retryLevel = 0;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getRetryLevel() {
        return retryLevel;
    }

    /**
     * Valid means url, appId and sessionId are all non-empty, while data, timestamp, id and retry
     * level are not checked. Setting any of those three to null or an empty string makes the
     * record invalid again.
     */
    public boolean isValid() {
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(sessionId)) {
                return true;
            }
        } catch (Exception e) {
            Logger.i(XorStringDecoder.decode(new byte[]{}, 15), XorStringDecoder.decode(new byte[]{}, 233) + e.getMessage());
        }
        return false;
    }



    public void setData(String data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRetryLevel(int retryLevel) {
        this.retryLevel = retryLevel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
