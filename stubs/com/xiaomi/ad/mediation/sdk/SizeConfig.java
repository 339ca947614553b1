package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the MiMo ad SDK's size settings (for the unused SdkConstants).
public class SizeConfig {
    public static final int SIZE_UNIT = 1024;
    public static final int DEFAULT_SIZE = SIZE_UNIT;
}
