/*
 * Checks that AuthDialogActivity ignores back and closes from either of its two buttons.
 */
package com.belnoren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ex.ssly.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The Mi auth notice opens, ignores back, and closes from either of its buttons.
@RunWith(RobolectricTestRunner.class)
public class AuthDialogActivityTest {

    @Test
    public void opensAndClosesFromEitherButton() {
        // A new activity is built for each button, because the first click finishes the one
        // before.
        for (int button : new int[]{R.id.oaj, R.id.dok}) {
            AuthDialogActivity notice = Robolectric.buildActivity(AuthDialogActivity.class).setup().get();
            notice.onBackPressed();
            // Back leaves the notice open.
            assertFalse(notice.isFinishing());
            // performClick is true only when the button has a click listener.
            assertTrue(notice.findViewById(button).performClick());
            assertTrue(notice.isFinishing());
        }
    }
}
