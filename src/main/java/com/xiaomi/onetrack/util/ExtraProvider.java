package com.xiaomi.onetrack.util;

import org.json.JSONObject;

/**
 * The host's extra fields for every event body.
 */
public interface ExtraProvider {
    JSONObject getExtraInfo();
}
