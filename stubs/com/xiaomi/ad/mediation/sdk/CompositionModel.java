package com.xiaomi.ad.mediation.sdk;

import com.bytedance.adsdk.lottie.d.d.tg;

import java.util.ArrayList;
import java.util.List;

// Compile-only stand-in for the bundled Lottie's composition: its layers, size (q x x), frames and kind
// (see BaseLayer).
public class CompositionModel {
    private final List<tg> layers = new ArrayList<>();

    public List<tg> getLayers() {
        return layers;
    }

    public float q() {
        return 0;
    }

    public float x() {
        return 0;
    }

    public String r() {
        return "";
    }

    public FrameRange f() {
        return new FrameRange();
    }

    public float d() {
        return 0;
    }

    public float a() {
        return 0;
    }

    public static class FrameRange {
        public float j() {
            return 0;
        }

        public float i() {
            return 0;
        }

        public float b() {
            return 1;
        }
    }
}
