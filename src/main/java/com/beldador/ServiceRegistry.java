/*
 * Builds one table of six service instances when the class loads, filed under the ModuleLifecycle
 * class key, and hands that same table to any caller through the ServiceProvider interface.
 */
package com.beldador;

import app.sdk.core.framework.registry.ServiceProvider;
import app.assets.modules.lifecycle.ModuleLifecycle;
import app.lifecycle.LifecycleServiceImpl;
import app.activity.loader.data.NoticeServiceImpl;
import app.events.impl.PopupServiceImpl;
import com.torletor.agent.SocialServiceImpl;
import app.analytics.AnalyticsServiceImpl;
import app.cache.loader2.PayServiceImpl;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ServiceProvider {
    private static final HashMap<Class, SparseArray<Object>> SERVICES = new HashMap();

    static {
        // Slot keys 0 to 5 fix where each implementation sits; every instance is created once here
        // and shared by all callers.
        SparseArray modules = new SparseArray();
        modules.put(0, new LifecycleServiceImpl());
        modules.put(1, new NoticeServiceImpl());
        modules.put(2, new AnalyticsServiceImpl());
        modules.put(3, new PopupServiceImpl());
        modules.put(4, new PayServiceImpl());
        modules.put(5, new SocialServiceImpl());
        SERVICES.put(ModuleLifecycle.class, modules);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        // Returns the static map itself rather than a copy, so a change made by one caller is seen
        // by every later caller.
        return SERVICES;
    }
}
