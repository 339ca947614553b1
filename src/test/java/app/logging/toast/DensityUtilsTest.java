/*
 * Runs DensityUtils' conversions on a 360 by 640 dp screen at xxhdpi, where the display density is
 * 3, and checks that ViewRecycler takes a view out of its parent.
 */
package app.logging.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DensityUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // At xxhdpi a dp is 3 pixels, rounded to the nearest pixel; convertSize goes back from pixels to dp.
    @Test
    public void convertsBetweenDpAndPixelsAtTheScreensDensity() {
        // 10 dp times 3 gives 30 pixels.
        assertEquals(30, DensityUtils.dpToPx(context, 10));
        // 1.5 dp times 3 is 4.5 pixels, which comes out as 5.
        assertEquals(5, DensityUtils.dp2px(context, 1.5f));
        // 1080 pixels divided by 3 gives 360 dp, the screen's width.
        assertEquals(360, DensityUtils.convertSize(context, 1080));
        // scaleValue also multiplies by the density: 9 becomes 27.
        assertEquals(27, DensityUtils.scaleValue(context, 9));
    }

    @Test
    public void recycleTakesAViewOffItsParent() {
        FrameLayout parent = new FrameLayout(context);
        View ad = new View(context);
        parent.addView(ad);
        ViewRecycler.recycle(ad);
        assertNull(ad.getParent());
        assertEquals(0, parent.getChildCount());
        // A null view must return without an exception, since any exception here fails the test.
        ViewRecycler.recycle(null);
    }
}
