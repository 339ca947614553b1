package app.assets.modules.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

// A module's lifecycle entry, registered in a ServiceProvider registry and driven by SdkBootstrap.
// Every hook is a no-op unless the module overrides it.
public interface ModuleLifecycle {

    default void initInstance() {
    }

    default void onAppAttachBaseContext(Application app, Context base) {
    }

    default void onAppCreate(Application app) {
    }

    // Called once the user has agreed to the privacy terms.
    default void initSdk(Context context) {
    }

    default void onActivityCreate(Activity activity) {
    }

    default void onActivityStart(Activity activity) {
    }

    default void onActivityResume(Activity activity) {
    }

    default void onActivityPause(Activity activity) {
    }

    default void onActivityStop(Activity activity) {
    }

    default void onActivityDestroy(Activity activity) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }
}
