package app.ad.interstitial;

import ad.manager.AdRequest;

public class FeedAdController$FeedAdLoadListener$DestroyCallback implements AdRequest.AdCloseListener {
    public final FeedAdController$FeedAdLoadListener this$1;


    public FeedAdController$FeedAdLoadListener$DestroyCallback(FeedAdController$FeedAdLoadListener feedAdLoadListener) {
        this.this$1 = feedAdLoadListener;
    }

    @Override
    public void onClose() {
        this.this$1.feedAdController.destroyFeed(this.this$1.request);
    }
}
