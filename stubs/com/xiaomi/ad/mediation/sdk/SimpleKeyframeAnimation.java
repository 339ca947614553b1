package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's animation of one callback value (see BaseLayer).
public class SimpleKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public SimpleKeyframeAnimation(LottieValueCallback<A> valueCallback) {
        setValueCallback(valueCallback);
    }
}
