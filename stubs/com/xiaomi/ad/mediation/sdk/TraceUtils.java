package com.xiaomi.ad.mediation.sdk;

import android.os.Trace;

// Compile-only stand-in for the bundled Lottie's trace sections (see BaseLayer).
public class TraceUtils {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection(String name) {
        Trace.endSection();
    }
}
