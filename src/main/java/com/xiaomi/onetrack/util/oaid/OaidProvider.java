package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

/**
 * Stand-in for the device's OAID service, which no served package gives and which this machine
 * lacks: it answers "" (no OAID), as a device without the service does.
 */
public class OaidProvider {
    private static final OaidProvider instance = new OaidProvider();

    public static OaidProvider getInstance() {
        return instance;
    }

    public String getOaid(Context context) {
        return "";
    }
}
