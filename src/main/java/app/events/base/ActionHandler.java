package app.events.base;

import ad.manager.ConfigStore;

public abstract class ActionHandler {
    public boolean enabled;

    public abstract void onEvent(ConfigStore cache, Callback2 cb);

    public interface Callback2 {
    }
}
