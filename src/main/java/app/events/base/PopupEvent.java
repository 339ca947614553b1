/*
 * Abstract popup event whose open call needs an ActivityHost and whose close call takes no
 * request. It keeps an ActionHandler in a public field.
 */
package app.events.base;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;

public abstract class PopupEvent extends AbstractStub {
    public ActionHandler handler;

    public abstract void openAd(AdRequest request, ActivityHost host);

    public abstract void loadAd(AdRequest request);

    public abstract void closeAd();

    public abstract void init(String splashAd, String twoStageSplashTemplate, String topMaterialUrl, String onTouch);

}
