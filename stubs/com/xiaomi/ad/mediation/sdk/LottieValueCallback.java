package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's value callback (see BaseLayer).
public interface LottieValueCallback<T> {
    T getValue();
}
