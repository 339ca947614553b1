package app.ad.interstitial;

import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class FeedAdController$FeedAdLoadListener$VideoStateCallback implements AdViewBase.ContainerListener{
    public final FeedAdController$FeedAdLoadListener this$1;
    public final AdInfo feedAd;


    public FeedAdController$FeedAdLoadListener$VideoStateCallback(FeedAdController$FeedAdLoadListener feedAdLoadListener, AdInfo feedAd) {
        this.this$1 = feedAdLoadListener;
        this.feedAd = feedAd;
    }

    @Override
    public void onAttachContainer(ViewGroup vg, List<View> list, FrameLayout.LayoutParams layoutParams) {

        if (FeedAdController.getCurrentPosition(this.this$1.feedAdController) != this.this$1.request.getId()) {
            FeedAdController.setCurrentPosition(this.this$1.feedAdController, this.this$1.request.getId());
            FeedAdController.showFeedAd(this.this$1.feedAdController, this.this$1.activity, this.this$1.request, this.feedAd, vg, list, layoutParams);
        }

    }

}
