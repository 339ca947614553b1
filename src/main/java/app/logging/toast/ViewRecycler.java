package app.logging.toast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.assets.secure.DeviceInfo;

// Takes the ad views off the screen.
public class ViewRecycler {

    // Detaches the view from its parent, if it has one.
    public static void recycle(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeFromParent(View view) {
        recycle(view);
    }

    public static boolean isTablet(Context context) {
        return DeviceInfo.isLargeScreen(context);
    }
}
