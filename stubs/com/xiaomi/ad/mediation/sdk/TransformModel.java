package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's time-remapping model (see BaseLayer).
public class TransformModel {
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new BaseKeyframeAnimation<>();
    }
}
