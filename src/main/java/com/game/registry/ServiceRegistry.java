/*
 * Exposes a fixed service table built once in the static initializer: StatsReporter.class maps to
 * a SparseArray holding an AnalyticsStatsReporter at key 0. getServices returns that same mutable
 * map, not a copy.
 */
package com.game.registry;

import app.sdk.core.framework.registry.ServiceProvider;
import app.core.common.base.provider.stats.StatsReporter;
import app.core.fee.AnalyticsStatsReporter;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ServiceProvider {
    private static final HashMap<Class, SparseArray<Object>> providers = new HashMap<>();

    static {
        SparseArray<Object> providerInfo = new SparseArray<>();
        providerInfo.put(0, new AnalyticsStatsReporter());
        providers.put(StatsReporter.class, providerInfo);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getServices() {
        return providers;
    }
}
