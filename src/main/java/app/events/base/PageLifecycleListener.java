/*
 * Abstract receiver for loading, opening and closing a primary and a secondary ad, each step given
 * an AdRequest. onFailure comes from AbstractStub as a no-op.
 */
package app.events.base;

import ad.manager.AdRequest;

public abstract class PageLifecycleListener extends AbstractStub {
    public abstract void loadAd(AdRequest request);

    public abstract void loadSecondaryAd(AdRequest request);

    public abstract void openAd(AdRequest request);

    public abstract void openSecondaryAd(AdRequest request);

    public abstract void closeAd(AdRequest request);
    public abstract void closeSecondaryAd(AdRequest request);

}
