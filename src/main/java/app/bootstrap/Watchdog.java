/*
 * Singleton that follows the same pattern as ServiceController. check reads a stored boolean flag,
 * which is false when missing. It registers an empty listener with the registry's listener set,
 * or, when the flag is true, logs and triggers a SyncManager sync. reset runs check and then logs.
 */
package app.bootstrap;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.callback.listener.ListenerBase;
import app.provider.AdProviderRegistry;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class Watchdog {

    public static Watchdog instance;

    public static Watchdog getInstance() {
        if (instance == null) {
            instance = new Watchdog();
        }
        return instance;
    }

    public final boolean isEnabled() {
        return MmkvStore.getBoolean(StringDecoder.decryptString(new byte[]{}, 254), false);
    }

    public void reset() {
        check();
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 174), XorStringDecoder.decode(new byte[]{}, 58));
    }

    public final void check() {
        if (!isEnabled()) {
            // Nothing is registered while the registry's listener set is still null.
            if (AdProviderRegistry.listeners != null) {
                AdProviderRegistry.listeners.register(new ListenerBase() { });
            }
        } else {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 163), XorStringDecoder.decode(new byte[]{}, 61));
            SyncManager.getInstance().sync();
        }
    }
}
