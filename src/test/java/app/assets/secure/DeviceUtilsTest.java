/*
 * Checks two device helpers on a Robolectric activity with native graphics: the screen size and
 * cutout safe area, both compared against the decor view's visible frame, and the decoding of a
 * platform drawable resource into a bitmap.
 */
package app.assets.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.display.cutout.DisplayCutoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceUtilsTest {

    // An activity's screen size is its visible frame; with no cutout, the safe area is that same frame.
    @Test
    public void screenSizeAndSafeAreaOfAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect frame = new Rect();
        // The visible display frame is the reference that both the size and the safe area must
        // match.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        DisplayInfo size = DeviceUtils.getScreenSize(activity);
        assertEquals(frame.width(), size.getWidth());
        assertEquals(frame.height(), size.getHeight());
        assertFalse(DisplayCutoutHelper.hasNotch(activity));
        // Without a notch, getSafeInsets returns a Rect equal to the whole frame.
        assertEquals(frame, DisplayCutoutHelper.getSafeInsets(activity));
    }

    @Test
    public void aRawResourceDecodesToABitmap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A platform drawable needs no app resources. Only a non-null result is checked.
        Bitmap bitmap = RawBitmapLoader.decodeRawBitmap(activity.getResources(), android.R.drawable.ic_delete);
        assertNotNull(bitmap);
    }
}
