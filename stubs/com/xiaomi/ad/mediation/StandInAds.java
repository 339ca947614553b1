package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

// The MiMo ad SDK (com.xiaomi.ad.mediation.*) is an outside ad service that no registry serves: this stand-in
// answers each load on the main thread with an ad built from the request (a title naming the ad kind and the
// placement id, an image drawn in the kind's colour), or with no-fill for an empty placement id. A shown ad
// is a view of that image in the container or Activity it was given: tapping it clicks the ad, its corner
// button closes (or skips) it.
public final class StandInAds {

    public static final int ERROR_NO_FILL = 204;
    public static final int ERROR_RENDER = 301;

    public static final int BANNER = 0xFF1565C0;
    public static final int INTERSTITIAL = 0xFF6A1B9A;
    public static final int REWARD_VIDEO = 0xFF2E7D32;
    public static final int SPLASH = 0xFFE65100;
    public static final int NATIVE = 0xFF00838F;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    public static void postDelayed(Runnable answer, long millis) {
        MAIN.postDelayed(answer, millis);
    }

    public static void cancel(Runnable answer) {
        MAIN.removeCallbacks(answer);
    }

    public static boolean fills(String placementId) {
        return !TextUtils.isEmpty(placementId);
    }

    public static MMAdError noFill(String placementId) {
        return new MMAdError(ERROR_NO_FILL, "no ad for placement '" + placementId + "'");
    }

    public static String title(String kind, String placementId) {
        return kind + " ad " + placementId;
    }

    // The ad's image with its title, a click on it, and a corner button.
    public static View adView(Context context, String title, int color, View.OnClickListener click,
                              String buttonText, View.OnClickListener button) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        view.setOnClickListener(click);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView corner = new TextView(context);
        corner.setText(buttonText);
        corner.setTextColor(Color.WHITE);
        corner.setBackgroundColor(Color.BLACK);
        corner.setPadding(16, 8, 16, 8);
        corner.setOnClickListener(button);
        view.addView(corner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    // A full-size ad over the Activity's content.
    public static void showOver(android.app.Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // The ad's image as a PNG in the app's cache; "" if it can't be written.
    public static String imageUrl(Context context, String title, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 640, height > 0 ? height : 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmap.getHeight() / 8f);
        canvas.drawText(title, bitmap.getWidth() / 16f, bitmap.getHeight() / 2f, paint);
        File file = new File(context.getCacheDir(), "ad-" + Integer.toHexString(title.hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
