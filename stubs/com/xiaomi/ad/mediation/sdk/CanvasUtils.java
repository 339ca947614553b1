package com.xiaomi.ad.mediation.sdk;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

// Compile-only stand-in for the bundled Lottie's canvas helper (see BaseLayer).
public class CanvasUtils {
    public static void saveLayerCompat(Canvas canvas, RectF rect, Paint paint) {
        canvas.saveLayer(rect, paint);
    }
}
