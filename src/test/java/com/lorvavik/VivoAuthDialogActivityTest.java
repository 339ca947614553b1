/*
 * Builds the vivo auth notice through a full Robolectric lifecycle. It checks that the notice
 * requests the orientation from SplashConfig, stays open on back, and finishes after a click on
 * its confirm button.
 */
package com.lorvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.remote.config.SplashConfig;

import com.ex.ssly.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The vivo auth notice opens in the SDK's orientation, ignores back, and closes from its button.
@RunWith(RobolectricTestRunner.class)
public class VivoAuthDialogActivityTest {

    @Test
    public void opensAndClosesFromItsButton() {
        // setup() runs create, start and resume, so the orientation has already been requested
        // when it is read.
        VivoAuthDialogActivity notice = Robolectric.buildActivity(VivoAuthDialogActivity.class).setup().get();
        assertEquals(SplashConfig.getInstance().getOrientationMode(), notice.getRequestedOrientation());
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        // performClick returns true only when a click listener is attached, so this also proves
        // the button is wired.
        assertTrue(notice.findViewById(R.id.vivo_auth_confirm).performClick());
        assertTrue(notice.isFinishing());
    }
}
