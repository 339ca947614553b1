/*
 * Loads, shows and disposes Xiaomi mediation reward-video ads, keeping each loaded ad in a map
 * keyed by the request's integer id. loadAd builds an MMAdConfig sized from the splash orientation
 * and, once the SDK reports a loaded ad, stores it under the request id before signalling the
 * request. showAd looks that stored ad up, attaches an interaction listener and shows it on the
 * current activity, so loadAd must have succeeded for the same id first. The listener clears and
 * sets the single rewarded field, which dispatchResult reads on close to report reward or error,
 * then destroys and removes the stored ad.
 */
package app.ad.interstitial;

import ad.manager.AdRequest;
import ad.manager.ActivityHost;
import app.assets.secure.LogUtil;
import app.remote.config.SplashConfig;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 小米激励广告类的实现
 */
public class RewardVideoAdHelper {

    // region Member Variable

    /**
     * 激励广告对象实例，按广告 id 存放
     */
    public HashMap<Integer, MMRewardVideoAd> ads;

    /**
     * 日志前缀
     */
    public String logPrefix = XorStringDecoder.decode(new byte[] {}, 94);

    /**
     * 激励广告的奖励
     */
    public boolean rewarded;

    // endregion

    // region Constructor

    public RewardVideoAdHelper() {
        // Values can be null: destroyAd keeps the key but stores null, which showAd treats the
        // same as a never-loaded ad.
        ads = new HashMap();
    }

    // endregion

    // region Public Methods

    /**
     * 显示广告
     * @param adRequest 广告的请求参数
     * @param activityHost Activity 的托管对象
     */
    public void showAd(final AdRequest adRequest, ActivityHost activityHost) {
        // 根据广告 id，获取广告对象
        MMRewardVideoAd rewardVideoAd = ads.get(adRequest.getId());

        // 获取广告的 Activity
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Showing uses the current activity while loading uses the host activity; with none, the
        // error is reported and the stored ad is left untouched for a later attempt.
        if (activity == null) {
            String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 226);
            LogUtil.logNotice(StringDecoder.decryptString(new byte[] {}, 32), msg);
            // onError takes four strings; here the last two are empty, whereas SDK failures fill
            // them with the error code and details.
            adRequest.onError(XorStringDecoder.decode(new byte[] {}, 123), XorStringDecoder.decode(new byte[] {}, 141), "", "");
            return;
        }

        // 如果广告对象不为空，显示广告
        if (rewardVideoAd != null) {
            // 广告的奖励设置为 false
            rewarded = false;

            // 设置交互监听器
            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                // 广告点击
                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 181);
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 208), msg);
                    // Clicks are forwarded to the request straight away; they do not affect the
                    // reward flag.
                    adRequest.onClicked();
                }

                // This is the only listener path that calls dispatchResult, so reward reporting,
                // onClose and removal from the map all happen on close.
                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 171);
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[] {}, 215), msg);

                    // 回传结果
                    dispatchResult(adRequest);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 178) + mmAdError.errorCode + StringDecoder.decryptString(new byte[] {}, 58) + mmAdError.externalErrorCode + XorStringDecoder.decode(new byte[] {}, 96) + mmAdError.errorMessage;
                    LogUtil.logNotice(XorStringDecoder.decode(new byte[] {}, 150), msg);

                    // The numeric error code becomes a string by concatenating with "", and the
                    // external code and message are joined into the fourth argument. No cleanup
                    // happens here; the ad stays in the map unless a close follows.
                    adRequest.onError(StringDecoder.decryptString(new byte[] {}, 156), "", "" + mmAdError.errorCode, XorStringDecoder.decode(new byte[] {}, 249) + mmAdError.externalErrorCode + XorStringDecoder.decode(new byte[] {}, 254) + mmAdError.errorMessage);
                }

                // 完成奖励
                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 121);
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 165), msg);

                    // Either this callback or onAdVideoComplete is enough for dispatchResult to
                    // call notifyRewarded.
                    rewarded = true;
                }

                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    String msg = logPrefix + StringDecoder.decryptString(new byte[] {}, 253);
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 93), msg);

                    // onShow is forwarded only when the SDK confirms the ad is on screen, not when
                    // showAd is called.
                    adRequest.onShow();
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 122);
                    LogUtil.logInfo(XorStringDecoder.decode(new byte[] {}, 222), msg);

                    // 添加奖励
                    rewarded = true;
                }

                // A skip only logs and leaves rewarded unchanged, so unless a reward or completion
                // callback also fired, the later close takes the error path.
                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 162);
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 151), msg);
                }
            });

            // 显示广告
            rewardVideoAd.showAd(activity);
        } else {
            // 广告对象为空
            String msg = logPrefix +  StringDecoder.decryptString(new byte[] {}, 18);
            // Reached when the id was never loaded, its load failed, destroyAd nulled it, or
            // dispatchResult already removed it.
            LogUtil.logNotice(XorStringDecoder.decode(new byte[] {}, 213), msg);

            adRequest.onError(StringDecoder.decryptString(new byte[] {}, 71), StringDecoder.decryptString(new byte[] {}, 17), "", "");
        }
    }

    // 销毁广告
    public void destroyAd(AdRequest adRequest) {
        // Any exception, including one from a null request, is swallowed, so callers get no
        // failure signal.
        try {
            // 获取当前内存中存活的广告
            int adId = adRequest.getId();
            MMRewardVideoAd ad = ads.get(adId);

            // 如果广告不为空，置空并销毁广告
            if (ad != null) {
                // The entry is replaced with null rather than removed, then the SDK ad is
                // destroyed.
                ads.put(adId, null);
                ad.destroy();
            }
        } catch (Exception e) {

        }
    }

    // 加载广告
    public void loadAd(final AdRequest adRequest) {
        // 获取用于加载的 Activity
        Activity activity = AppContext.getInstance().getHostActivity();
        // Loading needs the host activity: its Application builds the MMAdRewardVideo and the
        // activity itself is set as the reward video activity.
        if (activity == null) {
            String msg = logPrefix + StringDecoder.decryptString(new byte[] {}, 35);
            LogUtil.logNotice(XorStringDecoder.decode(new byte[] {}, 151), msg);

            adRequest.onError(XorStringDecoder.decode(new byte[] {}, 169), StringDecoder.decryptString(new byte[] {}, 186), "", "");
            return;
        }

        // 创建 mimo 广告对象
        MMAdRewardVideo rewardVideo = new MMAdRewardVideo(activity.getApplication(), adRequest.getPlacementId());

        // 日志输出
        String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 209);
        LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 157), msg);

        // 广告参数
        MMAdConfig mmAdConfig = new MMAdConfig();

        // These portrait image sizes are defaults only; both orientation branches below assign the
        // image sizes again.
        mmAdConfig.imageWidth = 1080;
        mmAdConfig.imageHeight = 1920;
        // The reward count and name are passed to the SDK; this class never reads them back.
        mmAdConfig.rewardCount = 5;
        mmAdConfig.rewardName = StringDecoder.decryptString(new byte[] {}, 8);
        mmAdConfig.userId = XorStringDecoder.decode(new byte[] {}, 82);

        // Only orientation 0 selects landscape; for example 0 gives a 1920x1080 view and image,
        // while 1 or any other value gives 1080x1920 portrait.
        boolean isHorizontal = SplashConfig.getInstance().getOrientation() == 0;

        if (isHorizontal) {
            mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            mmAdConfig.imageHeight = 1080;
            mmAdConfig.imageWidth = 1920;
            mmAdConfig.viewWidth = 1920;
            mmAdConfig.viewHeight = 1080;
        } else {
            mmAdConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            mmAdConfig.imageHeight = 1920;
            mmAdConfig.imageWidth = 1080;
            mmAdConfig.viewWidth = 1080;
            mmAdConfig.viewHeight = 1920;
        }

        mmAdConfig.setRewardVideoActivity(activity);

        // 用于激励加载，加载结果通过回调返回
        rewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                String msg = logPrefix + StringDecoder.decryptString(new byte[] {}, 213) + mmAdError.errorCode + StringDecoder.decryptString(new byte[] {}, 15) + mmAdError.externalErrorCode + StringDecoder.decryptString(new byte[] {}, 128) + mmAdError.errorMessage;
                LogUtil.logNotice(XorStringDecoder.decode(new byte[] {}, 173), msg);

                // Load failures are reported in the same four-argument shape as show errors, and
                // nothing is stored in the map.
                adRequest.onError(XorStringDecoder.decode(new byte[] {}, 167), "", "" + mmAdError.errorCode, StringDecoder.decryptString(new byte[] {}, 40) + mmAdError.externalErrorCode + XorStringDecoder.decode(new byte[] {}, 167) + mmAdError.errorMessage);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                String msg = logPrefix + StringDecoder.decryptString(new byte[] {}, 61);
                LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 106), msg);

                // 广告对象添加到广告内存
                ads.put(adRequest.getId(), mmRewardVideoAd);

                // 通知加载成功
                adRequest.onLoaded();
                // onLoaded is signalled before prepare.
                adRequest.prepare();
            }
        });
    }

    // 根据是否获得奖励回传结果，并移除该广告
    public void dispatchResult(AdRequest adRequest) {
        // A null request is ignored entirely: no result, no close and no cleanup.
        if (adRequest != null) {
            // True only if onAdReward or onAdVideoComplete fired after showAd last reset the flag.
            if (rewarded) {
                adRequest.notifyRewarded();
            } else {
                adRequest.onError(XorStringDecoder.decode(new byte[] {}, 215), StringDecoder.decryptString(new byte[] {}, 36), "", "");
            }

            String msg = logPrefix + XorStringDecoder.decode(new byte[] {}, 254) + rewarded;
            LogUtil.logInfo(StringDecoder.decryptString(new byte[] {}, 96), msg);

            // onClose is called after the result in both cases, so listeners always see the reward
            // or error first.
            adRequest.onClose();

            // Iterator.remove is used so entries can be deleted during the scan without a
            // concurrent modification error.
            if (ads != null && ads.size() > 0) {
                Iterator<Map.Entry<Integer, MMRewardVideoAd>> iterator = ads.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, MMRewardVideoAd> entry = iterator.next();
                    if (entry.getKey() == adRequest.getId()) {
                        // A null value here comes from destroyAd; the key is still removed.
                        if (entry.getValue() != null) {
                            entry.getValue().destroy();
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Always reports availability regardless of the arguments or whether any ad is loaded.
     */
    public boolean isAvailable(String... args) {
        return true;
    }

    // endregion
}
