package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the MiMo ad SDK's log tag (for the unused SdkConstants).
public class LogTag {
    public final String name;

    public LogTag(String name) {
        this.name = name;
    }
}
