package app.events.base;

import ad.manager.AdRequest;

public abstract class PopupStateListener extends AbstractStub {

    public abstract void onOpen(AdRequest request);

    public abstract void onClose(AdRequest request);

    public abstract void onRelease(AdRequest request);

}
