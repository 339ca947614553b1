/*
 * Abstract listener for the load, open and close steps of an ad request, with AbstractStub's no-op
 * onFailure.
 */
package app.events.base;

import ad.manager.AdRequest;

public abstract class PopupStateListener extends AbstractStub {

    public abstract void loadAd(AdRequest request);

    public abstract void openAd(AdRequest request);

    public abstract void closeAd(AdRequest request);

}
