/*
 * Abstract listener for loading, opening and closing an ad; only the open step also receives an
 * ActivityHost.
 */
package app.events.base;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;

public abstract class ViewEventListener extends AbstractStub {
    public abstract void loadAd(AdRequest request);

    public abstract void openAd(AdRequest request, ActivityHost host);

    public abstract void closeAd(AdRequest request);
}
