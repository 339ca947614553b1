package app.cache.loader;

import android.view.View;
import android.view.ViewGroup;

public class ViewWidthTracker {

    // Keeps a network's media view as wide as the frame it was put in: a video view wraps no content of its
    // own and would be laid out 0 wide.
    public static void trackWidth(final View view) {
        if (!(view.getParent() instanceof View)) {
            return;
        }
        ((View) view.getParent()).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View parent, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params.width != right - left) {
                    params.width = right - left;
                    view.setLayoutParams(params);
                }
            }
        });
    }
}
