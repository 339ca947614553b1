package app.logging.toast;

import android.content.Context;
import android.util.DisplayMetrics;

// Converts between dp, sp and pixels with the display's density.
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    // Pixels to dp.
    public static int convertSize(Context context, int px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    // sp to pixels, with the user's font scale.
    public static int scaleValue(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
