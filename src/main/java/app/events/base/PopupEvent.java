package app.events.base;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;

public abstract class PopupEvent extends AbstractStub {
    public ActionHandler handler;

    public abstract void onDataShown(AdRequest request, ActivityHost host);

    public abstract void onDataClosed(AdRequest request);

    public abstract void onDataReleased();

    public abstract void init(String id, String str, String str3, String str2);

}
