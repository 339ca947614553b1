package app.ad.interstitial;

import ad.manager.AdManager2;

public class DismissRunnable implements Runnable {
    public final AdInteractionListener listener;

    public DismissRunnable(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdManager2.getInstance().forwardEvent(this.listener.request.getSlotId());
        this.listener.request.dismiss();
    }
}
