/*
 * Supplies the current Activity and binds a view under a string tag.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface ActivityHost {
    Activity getActivity();

    void bindView(View view, String tag);
}
