/*
 * Renders a group of child animation layers as one layer. The constructor builds the children from
 * the layer models in reverse order and pairs each ADD or INVERT layer with the next built layer
 * as its matte. It then links each child to its parent through a map. Drawing, bounds, outline
 * display, progress and key-path resolution are each forwarded to the child list. An optional
 * time-remapping animation replaces the incoming progress with a frame derived from the
 * composition's start and end frames.
 */
package com.xiaomi.ad.mediation.sdk;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LongSparseArray;

import androidx.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends BaseLayer
{
    /**
     * This is null when the model has no remapping and no TIME_REMAP callback has been added.
     */
    public BaseKeyframeAnimation<Float, Float> timeRemapping;
    /**
     * Children are inserted at index 0 while models are walked backwards, so this list keeps the
     * models' order. Drawing walks from the end, so the first model is drawn last and ends up on
     * top.
     */
    public final List<BaseLayer> layers = new ArrayList<BaseLayer>();
    public final RectF layerBounds = new RectF();
    public final RectF clipBounds = new RectF();
    public final Paint layerPaint = new Paint();
    public boolean clipEnabled = true;

    public CompositionLayer(final com.bytedance.adsdk.lottie.v drawable, final com.bytedance.adsdk.lottie.d.d.tg layerModel,
            List<com.bytedance.adsdk.lottie.d.d.tg> layerModels, CompositionModel composition)
    {
        super(drawable, layerModel);

        TransformModel timeRemappingModel = layerModel.m();
        if (timeRemappingModel != null)
        {
            timeRemapping = timeRemappingModel.createAnimation();
            addAnimation(timeRemapping);
            timeRemapping.addUpdateListener(this);
        }
        else
            timeRemapping = null;

        // The map is keyed by the value of h() on each child's model. The second pass looks up
        // parents with the value of b().
        LongSparseArray<BaseLayer> layerMap = new LongSparseArray<BaseLayer>(composition.getLayers().size());

        BaseLayer mattedLayer = null;

        int i, z;
        // Because the loop walks backwards, the matte for the model at index z is the model at
        // z-1, since that one is built next.
        for (z = layerModels.size() - 1; z >= 0; --z)
        {
            com.bytedance.adsdk.lottie.d.d.tg childModel = layerModels.get(z);
            BaseLayer layer = BaseLayer.forModel(this, childModel, drawable, composition);

            // forModel may return null. Such models are skipped, and they leave a pending matte
            // waiting for the next built layer.
            if (layer != null)
            {
                layerMap.put(layer.getLayerModel().h(), layer);

                if (mattedLayer != null)
                {
                    // The matte is attached to the pending layer and is not added to layers, so
                    // this loop never draws it directly.
                    mattedLayer.setMatteLayer(layer);
                    mattedLayer = null;
                }
                else
                {
                    layers.add(0, layer);

                    // an ADD or INVERT layer takes the next created layer as its matte
                    switch (childModel.v())
                    {
                        case ADD:
                        case INVERT:
                            mattedLayer = layer;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // link each layer to its parent by id
        for (i = 0; i < layerMap.size(); ++i)
        {
            // A child whose b() value has no entry in the map stays without a parent. Mattes are
            // in the map too, so they can act as parents.
            long key = layerMap.keyAt(i);
            BaseLayer layer = layerMap.get(key);
            if (layer == null)
            {
                continue;
            }
            BaseLayer parent = layerMap.get(layer.getLayerModel().b());

            if (parent != null)
            {
                layer.setParentLayer(parent);
            }
        }
    }


    @Override
    public void setOutlineShown(boolean show)
    {
        super.setOutlineShown(show);
        for (final BaseLayer layer: layers)
        {
            layer.setOutlineShown(show);
        }
    }

    public void setClipEnabled(boolean enabled)
    {
        clipEnabled = enabled;
    }


    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha)
    {
        TraceUtils.beginSection(StringDecoder.decryptString(new byte[]{}, 227));
        // The clip rectangle runs from 0,0 to compositionInfo's q() and x() values and is then
        // mapped through parentMatrix into the parent's space.
        clipBounds.set(0, 0, compositionInfo.q(), compositionInfo.x());
        parentMatrix.mapRect(clipBounds);

        boolean offscreen = true;
        // An offscreen layer is used only when renderConfig.l() is true, there is more than one
        // child and parentAlpha is not 255. For example, two overlapping children at alpha 128 are
        // then blended once at 128, instead of each being drawn at 128 so that their overlap looks
        // darker.
        if (!(renderConfig.l() && layers.size() > 1 && parentAlpha != 255))
        {
            offscreen = false;
        }

        int childAlpha = parentAlpha;

        if (offscreen)
        {
            layerPaint.setAlpha(parentAlpha);
            CanvasUtils.saveLayerCompat(canvas, clipBounds, layerPaint);
        }
        else
        {
            canvas.save();
        }


        if (offscreen)
        {
            // Children draw fully opaque into the offscreen layer, and the saved layer's paint
            // applies parentAlpha once.
            childAlpha = 255;
        }

        for (int i = layers.size() - 1; i >= 0; i--)
        {

            boolean shouldSkip = false;
            // With clipping disabled and r() equal to the decoded value, the clip test is
            // bypassed. Otherwise a child is drawn only when clipBounds is empty or clipRect
            // leaves a non-empty area.
            if (!clipEnabled && XorStringDecoder.decode(new byte[]{}, 141).equals(compositionInfo.r()))
                shouldSkip = true;

            if (shouldSkip || clipBounds.isEmpty() || canvas.clipRect(clipBounds))
            {
                layers.get(i).draw(canvas, parentMatrix, childAlpha);
            }
        }

        // One restore matches either saveLayerCompat or save, and it also undoes the clips applied
        // in the loop.
        canvas.restore();
        TraceUtils.endSection(XorStringDecoder.decode(new byte[]{}, 129));
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents)
    {
        // Starts from this layer's own bounds and then unions in each child's bounds. layerBounds
        // is reset for each child so that no earlier values carry over.
        super.getBounds(outBounds, parentMatrix, applyParents);
        for (int i = layers.size() - 1; i >= 0; i--)
        {
            layerBounds.set(0, 0, 0, 0);
            layers.get(i).getBounds(layerBounds, boundsMatrix, true);
            outBounds.union(layerBounds);
        }
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback)
    {
        super.addValueCallback(property, callback);

        // A null callback clears the callback on the existing remapping but keeps that animation.
        // A non-null callback replaces timeRemapping with a new animation driven only by the
        // callback.
        if (property == LottieProperty.TIME_REMAP)
        {
            if (callback == null)
            {
                if (timeRemapping != null)
                    timeRemapping.setValueCallback(null);
            }
            else
            {
                timeRemapping = new SimpleKeyframeAnimation<Float, Float>((LottieValueCallback<Float>) callback);
                timeRemapping.addUpdateListener(this);
                addAnimation(timeRemapping);
            }

        }
    }

    @Override
    public void setProgress(@FloatRange(from = 0, to = 1) float progress)
    {
        super.setProgress(progress);
        float newFrame = progress;
        if (timeRemapping != null)
        {
            float scale = renderConfig.w().b();
            float startFrame = compositionInfo.f().j();
            float endFrame = compositionInfo.f().i();

            // The frame is value times endFrame minus startFrame, divided by scale plus 0.01. For
            // example, value 0.5, end 60, start 0 and scale 1 give 30 / 1.01 ≈ 29.7. The 0.01
            // keeps the divisor non-zero when scale is 0.
            newFrame = timeRemapping.getValue() * endFrame - startFrame;

            newFrame = newFrame/(scale + 0.01f);
        }


        if (timeRemapping == null)
        {
            // Without remapping, the raw progress is shifted by compositionInfo.d().
            newFrame -= compositionInfo.d();
        }


        float duration = compositionInfo.a();

        // A zero a() skips the division and so avoids dividing by zero. The division is also
        // skipped when r() equals the decoded value.
        if (duration != 0)
        {
            if (!XorStringDecoder.decode(new byte[]{}, 217).equals(compositionInfo.r()))
            {
                newFrame = newFrame/ compositionInfo.a();
            }
        }


        for (int i = layers.size() - 1; i >= 0; i--)
        {
            final BaseLayer layer = layers.get(i);


            // Each child in layers receives the same adjusted value.
            layer.setProgress(newFrame);

        }
    }

    @Override
    public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath)
    {
        for (int i = 0; i < layers.size(); i++)
        {
            // Each child resolves against the same depth and partial path and appends its matches
            // to the shared accumulator.
            layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
        }
    }
}
