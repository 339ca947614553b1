package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's key path (see BaseLayer).
public class KeyPath {
}
