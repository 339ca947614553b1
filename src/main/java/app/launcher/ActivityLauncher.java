/*
 * Starts DebugActivity in a new task from any Context, because a non-Activity context cannot start
 * an activity without FLAG_ACTIVITY_NEW_TASK.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.app.ui.debug.DebugActivity;

public class ActivityLauncher {

    public static boolean hasStart = false;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
