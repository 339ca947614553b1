/*
 * Lazily created singleton that acts on one stored boolean flag. When the flag is false or
 * missing, shutdown registers an empty load callback with the shared dispatcher and flushes it.
 * When the flag is true, it logs and asks SyncManager to sync. restart runs shutdown and then
 * logs.
 */
package app.bootstrap;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.callback.LoadCallback;
import app.provider.AdProviderRegistry;
import app.provider.dispatch.Dispatcher;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class ServiceController {

    public static ServiceController instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServiceController getInstance() {
        if (instance == null) {
            instance = new ServiceController();
        }
        return instance;
    }

    public final void shutdown() {
        if (!isEnabled()) {
            Dispatcher dispatcher = AdProviderRegistry.dispatcher;
            // The static dispatcher may still be null, and the registration and flush are then
            // skipped.
            if (dispatcher != null) {
                dispatcher.register(new LoadCallback() { });
                AdProviderRegistry.dispatcher.flush();
            }
        } else {
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 109), StringDecoder.decryptString(new byte[]{}, 165));
            SyncManager.getInstance().sync();
        }
    }

    public void restart() {
        shutdown();
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 67), StringDecoder.decryptString(new byte[]{}, 85));
    }

    public final boolean isEnabled() {
        return MmkvStore.getBoolean(StringDecoder.decryptString(new byte[]{}, 165), false);
    }
}
