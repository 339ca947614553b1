package sdk.core.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import app.telemetry.AppContext;

// Finds the SDK's containers in the current activity's layout by their id names.
public class LayoutProvider {

    private static final LayoutProvider instance = new LayoutProvider();

    public static LayoutProvider getInstance() {
        return instance;
    }

    // The FrameLayout with this id name, or null when the current activity has none.
    public FrameLayout findFrameLayout(String name) {
        Activity activity = AppContext.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        return view instanceof FrameLayout ? (FrameLayout) view : null;
    }
}
