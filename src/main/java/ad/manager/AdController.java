/*
 * Manages one ad slot, where a listener gets lifecycle callbacks while at most one AdRequest is
 * bound at a time. Binding happens through load, which runs once per controller, or through
 * preload, which can run again after release. Release removes the slot from AdManager, marks the
 * request unbound and drops both request and listener, so later notify calls do nothing.
 */
package ad.manager;

import com.text.TextTransformer;

public class AdController {

   public String adUnitId = "";
   public AdRequest ad = null;
   public AdListener listener = null;
   public int status = -1;
   public boolean loadStarted = false;


   public String getAdUnitId() {
      return TextTransformer.transform(adUnitId);
   }


   public void notifyDestroy() {
      if (listener != null) listener.onDestroy();
   }


   /**
    * Ignores the call when a request is already bound; otherwise stores both the transformed and
    * the raw unit id on the request and sets bind state 1.
    */
   public void bindAd(AdRequest ad) {
      if (this.ad == null) {
         this.ad = ad;
         this.ad.setResolvedUnitId(getAdUnitId());
         this.ad.setUnitId(adUnitId);
         this.ad.setBindState(1);
      }
   }


   public void release() {
      AdManager.getInstance().removeAdSlot(this);
      if (this.ad != null) {
         this.ad.setBindState(0);
      }
      this.ad = null;
      this.listener = null;
   }


   public int getStatus() {
      return status;
   }


   public AdRequest getAd() {
      return ad;
   }


   public void notifyRewardFailed(AdResponse error) {
      if (listener != null) listener.onRewardFailed(error);
   }


   /**
    * The listener is told first because destroy, through release, clears it.
    */
   public void close() {
      if (listener != null) listener.onClose();
      destroy();
   }


   /**
    * If preload already bound a request, onLoaded is skipped but onLoadResult still reports true;
    * a null request with nothing bound gives false.
    */
   public void load(AdRequest ad) {
      if (loadStarted) return;
      loadStarted = true;
      if (ad != null && this.ad == null) {
         bindAd(ad);
         if (listener != null) listener.onLoaded();
      }
      if (listener != null) {
         listener.onLoadResult(this.ad != null);
      }
   }


   public void preload(AdRequest ad) {
      if (this.ad != null || ad == null) return;
      bindAd(ad);
      if (listener != null) listener.onLoaded();
   }


   public void destroy() {
      release();
   }


   public void notifyShowFailed(AdResponse error) {
      if (listener != null) listener.onShowFailed(error);
   }


   public void notifyReward() {
      if (listener != null) listener.onReward();
   }


   public void notifyShow() {
      if (listener != null) listener.onShow();
   }


   public interface AdListener {
      void onLoaded();
      void onLoadResult(boolean success);
      void onShow();
      void onShowFailed(AdResponse error);
      void onReward();
      void onRewardFailed(AdResponse error);
      void onClose();
      void onDestroy();
   }
}
