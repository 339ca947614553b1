/*
 * Ends a dismissed ad by logging an event under the request's id and then calling the request's
 * onClose.
 */
package app.ad.interstitial;

import ad.manager.AdManager;

public class DismissRunnable implements Runnable {
    public final AdInteractionListener listener;

    public DismissRunnable(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdManager.getInstance().logEvent(this.listener.request.getId());
        this.listener.request.onClose();
    }
}
