package app.events.base;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;

public abstract class ViewEventListener extends AbstractStub {
    public abstract void onShow(AdRequest request);

    public abstract void onPopupEvent(AdRequest request, ActivityHost host);

    public abstract void onHide(AdRequest request);
}
