package com.bytedance.adsdk.lottie;

import com.xiaomi.ad.mediation.sdk.CompositionModel;

// Compile-only stand-in for the drawable of the Lottie copy that the MiMo ad SDK bundles (for the unused
// com.xiaomi.ad.mediation.sdk.CompositionLayer): whether opacity applies to layers (l) and the speed (w).
public class v {
    public boolean l() {
        return false;
    }

    public CompositionModel.FrameRange w() {
        return new CompositionModel.FrameRange();
    }
}
