/*
 * Drives the clear-data flow of AppDialogs in a Robolectric activity: the confirm dialog's
 * positive button opens a second dialog, whose message ends with the help link read from the
 * manifest meta-data and whose window height is derived from the screen.
 */
package app.net.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.assets.secure.TestMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    // The confirm dialog leads to the restart dialog, which shows the help link and takes a quarter of the screen.
    // (The button labels are hidden.)
    @Test
    public void confirmLeadsToTheRestartDialogWithTheHelpLink() {
        // The link is set as manifest meta-data before the dialogs are built, so the restart
        // dialog's message can include it.
        TestMetaData.set(ConfigAccessor.META_HELP_LINK, "https://help.example/clear");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppDialogs.showConfirmDialog(activity);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear game data", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued, so a dialog shown from a posted
        // task is open before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves a new dialog opened, not the confirm dialog with a new
        // title.
        assertNotSame(confirm, restart);
        assertEquals("Restart the game", shadowOf(restart).getTitle().toString());
        assertTrue(shadowOf(restart).getMessage().toString().endsWith("Help: https://help.example/clear"));
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The height is an integer quarter of the screen height: a 640-pixel screen gives 160.
        assertEquals(height / 4, restart.getWindow().getAttributes().height);
    }
}
