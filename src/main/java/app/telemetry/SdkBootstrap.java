/*
 * Merges the services of every registry class that loads into one map, from interface to
 * implementations, built on first use. It then uses that map to fill AdProviderRegistry's static
 * slots and to pass each lifecycle event to every ModuleLifecycle implementation.
 * attachBaseContext has to run first, because it sets the application on AppContext and fills the
 * slots before any module hook runs. Each module's hook call is wrapped on its own, so a module
 * that throws is logged and the next module still runs.
 */
package app.telemetry;

import app.assets.modules.lifecycle.ModuleLifecycle;
import app.assets.secure.LogUtil;
import app.core.common.base.provider.stats.StatsReporter;
import app.provider.AdProviderRegistry;
import app.provider.dispatch.Dispatcher;
import app.sdk.core.base.provider.api.AdProvider;
import app.sdk.core.framework.registry.ServiceProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Starts the SDK: loads the module registries, fills the provider slots and passes the application and
// activity lifecycle to every registered module, in registry order (the core module first).
public final class SdkBootstrap {

    private static final String TAG = "SdkBootstrap";

    // The modules' registries, core first. A registry whose module is not in the build is skipped.
    private static final String[] REGISTRIES = {
            "com.beldador.ServiceRegistry",
            "com.game.registry.ServiceRegistry",
    };

    /**
     * Filled by services() on first use and never rebuilt. Each list holds the implementations in
     * registry order, and within one registry in its SparseArray's ascending key order.
     */
    private static HashMap<Class, List<Object>> services;
    /**
     * Guarded by the class lock. It is set before the modules run, so a second or concurrent
     * initSdk call returns at once, even while the first is still dispatching.
     */
    private static boolean sdkInitialized;

    private SdkBootstrap() {
    }

    /**
     * Synchronized so the map is built only once. A registry that fails to load or throws partway
     * is logged and skipped, but the entries it had already merged stay in the map. Because the
     * map is non-null afterwards, a failed registry is never tried again.
     */
    private static synchronized HashMap<Class, List<Object>> services() {
        if (services == null) {
            services = new HashMap<>();
            for (String name : REGISTRIES) {
                try {
                    // Class.newInstance needs a public no-argument constructor. A missing class, a
                    // cast failure or an exception from getServices all fall into the catch below.
                    ServiceProvider provider = (ServiceProvider) Class.forName(name).newInstance();
                    for (Map.Entry<Class, SparseArray<Object>> entry : provider.getServices().entrySet()) {
                        List<Object> list = services.get(entry.getKey());
                        if (list == null) {
                            list = new ArrayList<>();
                            services.put(entry.getKey(), list);
                        }
                        SparseArray<Object> impls = entry.getValue();
                        // valueAt walks the SparseArray in ascending key order, so the lower-keyed
                        // implementation comes first, and getService returns that one.
                        for (int i = 0; i < impls.size(); i++) {
                            list.add(impls.valueAt(i));
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.logDebug(TAG, "registry not loaded: " + name + " (" + e + ")");
                }
            }
        }
        return services;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getServices(Class<T> type) {
        List<Object> list = services().get(type);
        // Returns a fresh copy, so callers cannot change the cache. An unregistered type gives an
        // empty list. The unchecked cast holds only if each registry puts instances of the key
        // type under that key.
        return list == null ? new ArrayList<T>() : (List<T>) new ArrayList<>(list);
    }

    public static <T> T getService(Class<T> type) {
        List<T> list = getServices(type);
        // Returns the first implementation or null. If the core registry and the game registry
        // both provide one, the core one wins.
        return list.isEmpty() ? null : list.get(0);
    }

    private interface Hook {
        void run(ModuleLifecycle module);
    }

    /**
     * The hook name is used only in log lines. Modules run in getServices order, so the core
     * module's modules run first.
     */
    private static void dispatch(String hook, Hook call) {
        for (ModuleLifecycle module : getServices(ModuleLifecycle.class)) {
            LogUtil.logDebug(TAG, hook + " -> " + module.getClass().getName());
            try {
                call.run(module);
            } catch (Throwable e) {
                LogUtil.logDebugWithThrowable(TAG, hook + " failed in " + module.getClass().getName(), e);
            }
        }
    }

    public static void attachBaseContext(final Application app, final Context base) {
        AppContext.getInstance().setApplication(app);
        // The slots are filled before any module's initInstance, so modules can read them. A slot
        // stays null when no registry provides that type.
        AdProviderRegistry.statsReporter = getService(StatsReporter.class);
        AdProviderRegistry.dispatcher = getService(Dispatcher.class);
        AdProviderRegistry.listeners = getService(AdProviderRegistry.Listeners.class);
        AdProviderRegistry.matcher = getService(AdProviderRegistry.Matcher.class);
        AdProviderRegistry.currentProvider = getService(AdProvider.class);
        // Every module gets initInstance before any module gets onAppAttachBaseContext.
        dispatch("initInstance", ModuleLifecycle::initInstance);
        dispatch("attachBaseContext", m -> m.onAppAttachBaseContext(app, base));
    }

    public static void onCreate(final Application app) {
        dispatch("onCreate", m -> m.onAppCreate(app));
    }

    // After the user has agreed to the privacy terms; runs once.
    public static void initSdk(final Context context) {
        synchronized (SdkBootstrap.class) {
            if (sdkInitialized) {
                return;
            }
            sdkInitialized = true;
        }
        // Each module's initSdk is called once per process. Since dispatch catches failures,
        // notifyResult still runs after a module throws.
        dispatch("initSdk", m -> m.initSdk(context));
        AppContext.getInstance().notifyResult(0);
    }

    public static void dispatchActivityCreate(final Activity activity) {
        dispatch("activityCreate", m -> m.onActivityCreate(activity));
    }

    public static void dispatchActivityStart(final Activity activity) {
        dispatch("activityStart", m -> m.onActivityStart(activity));
    }

    public static void dispatchActivityResume(final Activity activity) {
        dispatch("activityResume", m -> m.onActivityResume(activity));
    }

    public static void dispatchActivityPause(final Activity activity) {
        dispatch("activityPause", m -> m.onActivityPause(activity));
    }

    public static void dispatchActivityStop(final Activity activity) {
        dispatch("activityStop", m -> m.onActivityStop(activity));
    }

    public static void dispatchActivityDestroy(final Activity activity) {
        dispatch("activityDestroy", m -> m.onActivityDestroy(activity));
    }

    public static void dispatchActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        dispatch("activityResult", m -> m.onActivityResult(activity, requestCode, resultCode, data));
    }

    public static void dispatchNewIntent(final Activity activity, final Intent intent) {
        dispatch("newIntent", m -> m.onNewIntent(activity, intent));
    }
}
