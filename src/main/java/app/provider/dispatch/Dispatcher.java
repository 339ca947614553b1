/*
 * Held in AdProviderRegistry.dispatcher; takes LoadCallbacks through register, with a separate
 * flush.
 */
package app.provider.dispatch;

import app.callback.LoadCallback;

public interface Dispatcher {
    void register(LoadCallback callback);

    void flush();
}
