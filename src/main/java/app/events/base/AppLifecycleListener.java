/*
 * Abstract receiver for five ad-loading entry points, each taking an AdRequest. It inherits the
 * no-op onFailure hook from AbstractStub.
 */
package app.events.base;

import ad.manager.AdRequest;

public abstract class AppLifecycleListener extends AbstractStub {
    public abstract void loadPrimaryAd(AdRequest request);

    public abstract void loadAd(AdRequest request);

    public abstract void loadSecondaryAd(AdRequest request);

    public abstract void loadTertiaryAd(AdRequest request);

    public abstract void loadExtraAd(AdRequest request);
}
