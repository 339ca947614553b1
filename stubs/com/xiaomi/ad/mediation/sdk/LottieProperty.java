package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's animatable properties (see BaseLayer).
public class LottieProperty {
    public static final Float TIME_REMAP = 0f;
}
