package com.bytedance.adsdk.lottie.d.d;

import com.xiaomi.ad.mediation.sdk.TransformModel;

// Compile-only stand-in for a layer model of the Lottie copy that the MiMo ad SDK bundles (for the unused
// com.xiaomi.ad.mediation.sdk.CompositionLayer): time remapping (m), matte type (v), id (h), parent id (b).
public class tg {
    public enum MatteType {
        NONE, ADD, INVERT
    }

    public TransformModel m() {
        return null;
    }

    public MatteType v() {
        return MatteType.NONE;
    }

    public long h() {
        return 0;
    }

    public long b() {
        return -1;
    }
}
