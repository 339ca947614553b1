/*
 * Base for handlers that run with a ConfigStore and a callback; Callback itself declares no
 * methods.
 */
package app.events.base;

import ad.manager.ConfigStore;

public abstract class ActionHandler {
    public boolean enabled;

    public abstract void onEvent(ConfigStore config, Callback callback);

    public interface Callback {
    }
}
