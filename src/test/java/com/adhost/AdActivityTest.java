/*
 * Opens AdActivity with the id of a native ad request and checks that the ad's view fills the
 * activity's content frame. Clicking the ad's m8t view finishes the activity, detaches the view,
 * removes it from NativeAdManager and marks the request closed.
 */
package com.adhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import ad.nativead.manager.NativeAdManager;
import ad.nativead.manager.NativeAdManagerTest;
import app.strings.xor.XorStringDecoder;

import android.content.Intent;
import android.view.View;

import com.ex.ssly.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdActivityTest {

    // Started as NativeAdManager starts it, it shows the ad over the whole screen (target/adview-activity.png)
    // and ends when the ad is closed.
    @Test
    public void showsTheAdOfItsIdAndEndsWhenTheAdCloses() throws Exception {
        // NativeAdManagerTest.ad sets up a request whose view the manager keeps under id 150.
        AdRequest request = NativeAdManagerTest.ad(150, 0xFF1E88E5, "adType", "own");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra(XorStringDecoder.decode(new byte[0], 204), request.getId());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        AdActivity activity = controller.get();
        NativeAdManager manager = AdRegistry.getInstance().nativeAdManager;
        View view = (View) manager.getBaseNativeViewById(150);
        // The ad view's direct parent is the activity's content frame, so it takes the whole
        // content area.
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertTrue(view.isShown());
        // The screenshot is taken while the ad is shown, before it is closed.
        NativeAdManagerTest.screenshot(activity, "activity");

        // The click must end everything together: the activity, the view's parent, the manager's
        // entry for 150 and the request's state are all checked just after it.
        view.findViewById(R.id.m8t).performClick();
        assertTrue(activity.isFinishing());
        assertNull(view.getParent());
        assertNull(manager.getBaseNativeViewById(150));
        assertEquals(AdRequest.STATE_CLOSED, request.getState());
        // The rest of the lifecycle runs so that the finished activity is also destroyed.
        controller.pause().stop().destroy();
    }
}
