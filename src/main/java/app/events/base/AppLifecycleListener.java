package app.events.base;

import ad.manager.AdRequest;

public abstract class AppLifecycleListener extends AbstractStub {
    public abstract void onCreated(AdRequest request);

    public abstract void onShown(AdRequest request);

    public abstract void onDismissed(AdRequest request);

    public abstract void onResumed(AdRequest request);

    public abstract void onCancelled(AdRequest request);
}
