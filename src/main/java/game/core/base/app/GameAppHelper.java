package game.core.base.app;

import android.app.Activity;

import app.activity.loader.data.NoticeDialog;
import app.remote.config.SplashConfig;
import app.telemetry.AppContext;

public final class GameAppHelper {

    private GameAppHelper() {
    }

    // Ends the game as a quit notice does: its tasks, the current activity (the one its callers pass) and the
    // process.
    public static void exitApp(Activity activity) {
        NoticeDialog.getInstance().finishAndExit();
    }

    // Whether the game is at its splash: the current activity (or, before its resume, the one just created) is the
    // splash activity.
    public static boolean shouldShowSplash() {
        Activity activity = AppContext.getInstance().getActivity();
        return activity != null
                && activity.getClass().getName().equals(SplashConfig.getInstance().getSplashActivityName());
    }
}
