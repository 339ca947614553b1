package app.display.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayCutoutHelperTest {

    // During its creation an activity's window is not attached yet: it has no cutout, and its visible frame is safe.
    @Test
    public void anActivityBeingCreatedHasNoCutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        assertFalse(DisplayCutoutHelper.hasNotch(activity));
        assertEquals(frame, DisplayCutoutHelper.getSafeInsets(activity));
    }
}
