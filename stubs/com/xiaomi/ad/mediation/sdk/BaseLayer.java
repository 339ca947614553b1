package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.bytedance.adsdk.lottie.d.d.tg;
import com.bytedance.adsdk.lottie.v;

import java.util.ArrayList;
import java.util.List;

// Compile-only stand-in for the animation layer of the Lottie copy that the ad SDK bundles (for the unused
// CompositionLayer); nothing in the project draws Lottie animations.
public abstract class BaseLayer implements BaseKeyframeAnimation.AnimationListener {
    public final Matrix boundsMatrix = new Matrix();
    public final v renderConfig;
    public CompositionModel compositionInfo;
    private final tg layerModel;
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    public BaseLayer(v drawable, tg layerModel) {
        this.renderConfig = drawable;
        this.layerModel = layerModel;
    }

    public static BaseLayer forModel(CompositionLayer parent, tg layerModel, v drawable, CompositionModel composition) {
        // Always null here, where Lottie builds a layer for each known layer type.
        return null;
    }

    public tg getLayerModel() {
        return layerModel;
    }

    public void setMatteLayer(BaseLayer matte) {
    }

    public void setParentLayer(BaseLayer parent) {
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }

    public void setOutlineShown(boolean show) {
    }

    public abstract void drawLayer(Canvas canvas, Matrix matrix, int alpha);

    public void draw(Canvas canvas, Matrix matrix, int alpha) {
        // Passes the parent matrix and alpha on unchanged; Lottie first applies the layer's own
        // transform.
        drawLayer(canvas, matrix, alpha);
    }

    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    }

    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
    }

    public void setProgress(float progress) {
    }

    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    }

    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    }

    @Override
    public void onValueChanged() {
    }
}
