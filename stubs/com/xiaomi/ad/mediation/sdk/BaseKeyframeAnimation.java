package com.xiaomi.ad.mediation.sdk;

// Compile-only stand-in for the bundled Lottie's keyframe animation (see BaseLayer).
public class BaseKeyframeAnimation<K, A> {
    private LottieValueCallback<A> valueCallback;

    public interface AnimationListener {
        void onValueChanged();
    }

    /**
     * Drops the listener; Lottie calls it on each progress change.
     */
    public void addUpdateListener(AnimationListener listener) {
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    public A getValue() {
        return valueCallback == null ? null : valueCallback.getValue();
    }
}
