/*
 * Holds one cached config row, filled field by field by the record query task. toString joins each
 * field after a label string and appends a closing quote after tag, version and extras.
 */
package com.xiaomi.onetrack.config;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0;
import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import org.json.JSONObject;

public class DataRecord {
    public String tag;
    public String version;
    /**
     * Null when the stored extras column was null or empty.
     */
    public JSONObject extras;
    /**
     * Derived from extras by CloudConfigStore.parsePercent, which is called even when extras is
     * null.
     */
    public long percent;
    public long timestamp;

    @Override
    public String toString() {
        return OoO0O0_2.OOOOO0(new byte[]{}, 185) +
                tag + '\'' +
                OoO0O0_2.OOOOO0(new byte[]{},
                        71) +
                percent +
                OoO0O0_2.OOOOO0(new byte[]{},
                        180) +
                timestamp +
                OOOOO0.OOOOO0(new byte[]{},
                        255) +
                version + '\'' +
                OOOOO0.OOOOO0(new byte[]{},
                        10) +
                extras + '\'' +
                '}';
    }
}
