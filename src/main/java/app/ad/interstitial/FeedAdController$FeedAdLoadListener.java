package app.ad.interstitial;

import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.ex.ssly.mi.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdController$FeedAdLoadListener implements MMAdFeed.FeedAdListener {
    public final AdRequest request;
    public final Activity activity;
    public final FeedAdController feedAdController;

    public FeedAdController$FeedAdLoadListener(FeedAdController feedAdController, AdRequest request, Activity activity) {
        this.feedAdController = feedAdController;
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onFeedAdLoadError(MMAdError mmAdError) {
        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 99), StringDecoder.decryptString(new byte[]{}, 171) + mmAdError.errorCode + XorStringDecoder.decode(new byte[]{}, 122) + mmAdError.externalErrorCode + XorStringDecoder.decode(new byte[]{}, 147) + mmAdError.errorMessage) ;
        request.onError(XorStringDecoder.decode(new byte[]{}, 138), "", mmAdError.errorCode+ XorStringDecoder.decode(new byte[]{}, 139)+mmAdError.externalErrorCode , StringDecoder.decryptString(new byte[]{}, 34)+mmAdError.errorMessage);
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        request.onLoaded();

        if (list == null || list.size() <= 0 || list.get(0) == null) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 65)) ;
            request.onError("", StringDecoder.decryptString(new byte[]{}, 187));
            return;
        }

        MMFeedAd mmAdFeed = list.get(0);

        final AdInfo feedAd = new AdInfo(AppContext.getInstance().getApplication(), request);
        feedAd.setTag(mmAdFeed);
        if(mmAdFeed.getAdLogo() != null){
            feedAd.setMedia(mmAdFeed.getAdLogo());
        }else{
            BitmapDrawable d = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.mi_adlogo);
            feedAd.setMedia(d.getBitmap());
        }


        String cta = mmAdFeed.getCTAText();
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 69), XorStringDecoder.decode(new byte[]{}, 177) +cta + XorStringDecoder.decode(new byte[]{}, 127) +mmAdFeed.getBrand()) ;
        feedAd.setButtonText(mmAdFeed.getCTAText());
        feedAd.title = mmAdFeed.getTitle();
        feedAd.setAdvertiser(mmAdFeed.getDescription());
        if (TextUtils.isEmpty(feedAd.getAdvertiser())) {
            feedAd.setAdvertiser(mmAdFeed.getTitle());
        }


        feedAd.setLandingUrl(mmAdFeed.getIcon() != null ? mmAdFeed.getIcon().getUrl() : null);
        feedAd.setDescription(StringDecoder.decryptString(new byte[]{}, 187));

        List<String> imgs = new ArrayList<>();
        for (MMAdImage img : mmAdFeed.getImageList()) {
            imgs.add(img.getUrl());
        }
        feedAd.addImageUrls(imgs);

        request.setCloseListener(new FeedAdController$FeedAdLoadListener$DestroyCallback(this));
        feedAd.setRenderListener(new FeedAdController$FeedAdLoadListener$ViewChangeCallback(this, feedAd));

        feedAd.setContainerListener(new FeedAdController$FeedAdLoadListener$VideoStateCallback(this, feedAd));

        View v = mmAdFeed.getVideoView(activity);

        if (v != null) {
            feedAd.setView(v);
        } else if (
                feedAd.getView() == null
                        && feedAd.getImageUrls().size() == 0
                        && TextUtils.isEmpty(feedAd.getLandingUrl())
                ) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 27), XorStringDecoder.decode(new byte[]{}, 27)) ;
            request.onError(StringDecoder.decryptString(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 151), StringDecoder.decryptString(new byte[]{}, 118), XorStringDecoder.decode(new byte[]{}, 101));
            return;
        }

        FeedAdController.getFeedAds(feedAdController).put(request.getId(), feedAd);

        request.setAdInfo(feedAd);

    }


}
