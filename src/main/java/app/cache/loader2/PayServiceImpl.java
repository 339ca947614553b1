/*
 * Passes each lifecycle hook that the module framework calls straight to the PaySdk singleton and
 * keeps no state of its own. initInstance only touches PaySdk, so it is reached before the app
 * callbacks that follow.
 */
package app.cache.loader2;

import app.assets.modules.lifecycle.ModuleLifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.game.paysdk.PaySdkFacade;
import com.razerdp.annotations.modules.ServiceImpl;

// The pay module: the app and activity lifecycle to PaySdk (and so to every pay channel); once the SDK starts,
// the native pay facade listens to the pay core and the channels start.
@ServiceImpl
public class PayServiceImpl implements ModuleLifecycle {

    @Override
    public void initInstance() {
        // The result is discarded; only the call to getInstance matters here.
        PaySdk.getInstance();
    }

    @Override
    public void onAppAttachBaseContext(Application app, Context base) {
        PaySdk.getInstance().applicationAttachBaseContext(app, base);
    }

    @Override
    public void onAppCreate(Application app) {
        PaySdk.getInstance().applicationOnCreate(app);
    }

    @Override
    public void initSdk(Context context) {
        // Runs before PaySdk.init, so the facade is set up before any channel starts.
        PaySdkFacade.init();
        PaySdk.getInstance().init(context);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        PaySdk.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        PaySdk.getInstance().activityOnStart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        PaySdk.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        PaySdk.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        PaySdk.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PaySdk.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // PaySdk is given only the intent; the activity is not passed on.
        PaySdk.getInstance().activityOnNewIntent(intent);
    }
}
