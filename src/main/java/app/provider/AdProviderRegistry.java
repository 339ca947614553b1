package app.provider;

import app.callback.listener.ListenerBase;
import app.core.common.base.provider.stats.StatsReporter;
import app.provider.dispatch.Dispatcher;
import app.sdk.core.base.provider.api.AdProvider;

// The provider slots that modules fill through their registries; SdkBootstrap sets them at start.
// A slot stays null while no registered module provides it.
public final class AdProviderRegistry {

    public interface Listeners {
        void register(ListenerBase listener);
    }

    public interface Matcher {
        boolean matches(String id);

        boolean dispatch(boolean matched, String id, String content);
    }

    public static Dispatcher dispatcher;
    public static Listeners listeners;
    public static Matcher matcher;
    public static StatsReporter statsReporter;
    public static AdProvider currentProvider;

    private AdProviderRegistry() {
    }
}
