/*
 * Runs the app's start under Robolectric and checks its order through the log lines SdkBootstrap
 * writes for each hook, "hook -> class". The first test opens GameActivity, follows the consent
 * screen to the SDK's start, closes the activity, then starts again with consent already kept. Two
 * pieces of state carry across both starts: the log, which hooks() reads and which is cleared
 * before the second start, and the static sdkInitialized flag, which startsAgain resets to act as
 * a new process. The second test builds a second Application and checks that a value in MmkvStore
 * is still there.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.assets.secure.MmkvStore;

import com.ex.ssly.mi.GameActivity;
import com.ex.ssly.mi.R;
import com.renvatec.ProtocolDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

// The start, as the README runs it: the Application from the manifest starts the modules, the game's
// activity opens through its ActivityDelegate and asks for privacy consent, the SDK starts (initSdk) after
// the consent screen's agree, and screenshots are saved to target/start.png and target/consent.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void printLog() {
        // Each log line is printed as it is written, so the run's output shows the hook trace
        // beside the view dumps.
        ShadowLog.stream = System.out;
    }

    /**
     * Keeps only the hook lines, in the order they were logged, so indexOf gives a hook's position
     * and -1 when it never ran; the ordering checks compare these positions.
     */
    private static List<String> hooks() {
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkBootstrap")) {
            if (item.msg.contains(" -> ")) {
                hooks.add(item.msg);
            }
        }
        return hooks;
    }

    @Test
    public void startsTheModulesInOrderAndOpensTheGameActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Application is created before the test body runs, and AppContext already holds it.
        assertSame(app, AppContext.getInstance().getApplication());
        String core = "app.lifecycle.LifecycleServiceImpl";
        List<String> atStart = hooks();
        assertEquals("initInstance -> " + core, atStart.get(0));
        assertTrue(atStart.indexOf("attachBaseContext -> " + core) < atStart.indexOf("onCreate -> " + core));

        // The flag is cleared first, so this activity sees an SDK that has not started, whatever
        // ran earlier in the same process.
        startsAgain();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        List<String> all = hooks();
        // This position is kept to check later that initSdk comes after the activity was created.
        int created = all.indexOf("activityCreate -> " + core);
        assertTrue(created > all.indexOf("onCreate -> " + core));
        assertTrue(all.indexOf("activityResume -> " + core) > all.indexOf("activityStart -> " + core));
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertSame(activity, AppContext.getInstance().getCurrentActivity());
        assertSame(activity, AppContext.getInstance().getHostActivity());
        View game = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        screenshot(game, "target/start.png");

        // First start: the consent screen is asked for, and the SDK waits for the user.
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtocolDialogActivity.class.getName(), consent.getComponent().getClassName());
        // -1: initSdk has not run while consent is still being asked for.
        assertEquals(-1, hooks().indexOf("initSdk -> " + core));
        ActivityController<ProtocolDialogActivity> screen = Robolectric.buildActivity(ProtocolDialogActivity.class, consent);
        // Only create() runs; the screen is never resumed, so its window has to be laid out by
        // hand before the screenshot.
        try {
            screen.create();
        } catch (StringIndexOutOfBoundsException e) {
            // With the stand-in decoders onCreate stops at Color.parseColor("") (the agreement links' hidden colour).
            for (StackTraceElement at : e.getStackTrace()) {
                // Only the first stack frame in the consent screen's own package is printed, to
                // show where onCreate stopped; the test goes on with the partly built screen.
                if (at.getClassName().startsWith("com.renvatec")) {
                    System.out.println("Consent screen stopped in onCreate: " + e + " at " + at);
                    break;
                }
            }
        }
        View window = screen.get().getWindow().getDecorView();
        // The window gets the game window's exact width and at most its height, then is laid out
        // at its measured size, so it has a nonzero size to draw.
        window.measure(View.MeasureSpec.makeMeasureSpec(game.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(game.getHeight(), View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        System.out.println("Consent screen:");
        screenshot(window, "target/consent.png");
        // Its agree button (tag 2, as onCreate would tag it): consent is kept and the SDK starts.
        View agree = screen.get().findViewById(R.id.zc9);
        // The tag is set by hand because onCreate stopped before it could tag the button.
        agree.setTag(2);
        screen.get().onClick(agree);
        // After agree, initSdk appears in the log, later than the activity's creation.
        assertTrue(hooks().indexOf("initSdk -> " + core) > created);

        // Pause, stop and destroy run in the real order, so the destroy hook must follow the pause
        // hook.
        controller.pause().stop().destroy();
        assertTrue(hooks().indexOf("activityDestroy -> " + core) > hooks().indexOf("activityPause -> " + core));

        // A later start: consent was given, so the SDK starts at once and no consent screen opens.
        startsAgain();
        // Clearing the log leaves only this start's hooks; otherwise the first start's initSdk
        // would already pass the check below.
        ShadowLog.clear();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Consent is still kept from the first start, so no activity is started this time.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(hooks().indexOf("initSdk -> " + core) > hooks().indexOf("activityCreate -> " + core));
    }

    // A new process: the SDK has not been started yet.
    private static void startsAgain() throws Exception {
        // The flag is a private static field, so it is reached by reflection and set with a null
        // target.
        Field initialized = SdkBootstrap.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    public static void screenshot(View root, String path) throws Exception {
        printViews(root, "  ");
        File png = new File(path);
        // createBitmap throws on a zero width or height, so root must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void storedValueIsReadBackWhenTheApplicationIsCreatedAgain() throws Exception {
        // The value is stored before the second Application exists, so reading it back checks that
        // it survives that Application's creation.
        MmkvStore.putString("start.check", "kept");
        Application again = new SdkApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection with the
        // running app's base context, as the system does before onCreate.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(again, RuntimeEnvironment.getApplication().getBaseContext());
        again.onCreate();
        // onCreate replaces the Application that AppContext holds with the new one.
        assertSame(again, AppContext.getInstance().getApplication());
        assertEquals("kept", MmkvStore.getString("start.check", null));
        System.out.println("MmkvStore after the Application was created again: start.check=" + MmkvStore.getString("start.check", null));
    }

    private static void printViews(View view, String indent) {
        // Only TextViews add their text; each level of the tree is indented two more spaces.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
