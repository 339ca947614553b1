/*
 * Inflates the card and banner ad layouts at a fixed width and lays them out by hand, without a
 * window. It then checks the geometry that the ratio frame, the auto-sizing title and the ripple
 * button compute. Native graphics mode gives real text measurement, which the title's shrink
 * needs.
 */
package com.ui.ratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.widget.AutoSizeTextView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmerix.RippleButton;
import com.ex.ssly.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetLayoutTest {

    /**
     * The inflate call uses a null parent, so the root's XML layout params are not applied. Width
     * is forced EXACTLY and the caller picks the height spec. For the card, the button is shown
     * and an overlong title is set before measuring, so both count in the result.
     */
    private static View layOut(Activity activity, int layout, int width, int heightSpec) {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        if (layout == R.layout.ad_card) {
            view.findViewById(R.id.ad_button).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.ad_title)).setText("A title of an ad that is much too long for one line of this card");
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Layout places the view at the origin with its measured size. Without it getWidth and
        // getHeight stay 0.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    // The widgets as the ad layouts give them: the ratio frame takes its height from its width (card) or its
    // width from its height (banner), the title reads its margin and sizes in that order and shrinks a long
    // title to fit, and the call-to-action button sizes its pill to its box.
    @Test
    public void theWidgetsLayOutFromXml() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // An UNSPECIFIED height lets the card grow to its content, so the media frame's height can
        // only come from its width.
        View card = layOut(activity, R.layout.ad_card, 320, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        RatioFrameLayout media = card.findViewById(R.id.ul5);
        assertEquals(304, media.getWidth());
        // The frame gets 304 of the card's 320 px. Its height is truncated toward zero: 304 / 1.78
        // = 170.8, which gives 170.
        assertEquals((int) (304 / 1.78f), media.getHeight());

        AutoSizeTextView title = card.findViewById(R.id.ad_title);
        // This is the pixel size of one sp on this display, so the sp bounds can be compared with
        // the title's pixel values within 0.01.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        assertEquals(16 * sp, title.getmMaxTextSize(), 0.01f);
        assertEquals(10 * sp, title.getmMinTextSize(), 0.01f);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics()),
                title.getmMargin(), 0.01f);
        // Bitmap.createBitmap throws on a zero width or height, so this also relies on layout
        // having sized the title. The size checks below expect the shrink to have happened by this
        // draw.
        title.draw(new Canvas(Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(title.getTextSize() < 16 * sp);
        assertTrue(title.getTextSize() >= 10 * sp);

        RippleButton button = card.findViewById(R.id.ad_button);
        View pill = button.getButtonView();
        // Integer division: a 48 px button gives a 32 px pill.
        assertEquals(button.getHeight() * 2 / 3, pill.getHeight());
        // Whichever is smaller wins. A 32 px pill on a 288 px button gives min(160, 230) = 160.
        assertEquals(Math.min(pill.getHeight() * 5, button.getWidth() * 4 / 5), pill.getWidth());

        // The banner is forced to exactly 64 px, so the ratio frame is driven by its height.
        View banner = layOut(activity, R.layout.ad_banner, 320, View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        RatioFrameLayout picture = banner.findViewById(R.id.ul5);
        assertEquals(52, picture.getHeight());
        // 52 × 1.5 = 78 px wide; 12 of the banner's 64 px go to space around the picture.
        assertEquals((int) (52 * 1.5f), picture.getWidth());
        // Runs the rest of the activity lifecycle so the activity is torn down at the end of the
        // test.
        controller.pause().stop().destroy();
    }
}
