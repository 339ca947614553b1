/*
 * Abstract FrameLayout base for native ad views. The constructor takes the ad's config as the
 * request, passes it to AdUtil, and has the subclass build its views through initViews. bindAd
 * either logs a missing request, reports an error for a view that already has a parent, or hands
 * off to the subclass's loadAd. destroy cancels the animator, clears children and the bitmap
 * reference, and with code 1 also notifies the close listener, finishes the request and drops its
 * references. release is destroy(1).
 */
package adview.nativead.base;

import ad.manager.ActivityHost;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import app.assets.secure.LogUtil;
import app.logging.toast.ViewRecycler;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import adview.nativead.gif.AdUtil;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNativeAdView extends FrameLayout
    implements AdActionListener {
  public List<View> childViews = new ArrayList<>();
  public Animator animator;
  public CloseListener closeListener;
  public AdRequest request;
  public AdInfo adData;
  public List<AdRequest> actionList;
  public List<AdInfo> adItems;
  public OverlayView.Builder contentHolder;
  public boolean attached;
  public Bitmap cachedBitmap;

  public BaseNativeAdView(@NonNull Context context, AdInfo adInfo) {
    this(context, null, adInfo);
  }

  public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs,
      AdInfo adInfo) {
    this(context, attrs, 0, adInfo);
  }

  public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr, AdInfo adInfo) {
    super(context, attrs, defStyleAttr);
    this.adData = adInfo;
    // With no adInfo or no config, request stays null and initViews is skipped, so no subclass
    // views exist and bindAd takes its first branch.
    if (adInfo == null || adInfo.getConfig() == null) {
      return;
    }
    this.request = adInfo.getConfig();
    AdUtil.setRequest(this.request);
    // initViews runs inside the superclass constructor, so subclass field initializers have not
    // run yet when it is called.
    initViews();
  }

  @Override
  public void bindAd(ActivityHost host) {
    // The checks run in order: a missing request is only logged, a view already added to a parent
    // is refused through request.onError, and only a parentless view with a request reaches
    // loadAd.
    if (request == null) {
      LogUtil.logNotice(XorStringDecoder.decode(new byte[] {}, 185),
          StringDecoder.decryptString(new byte[] {}, 221));
    } else if (getParent() != null) {
      LogUtil.logNotice(
          StringDecoder.decryptString(new byte[] {}, 8),
          XorStringDecoder.decode(new byte[] {}, 129)
              + this);
      request.onError(
          StringDecoder.decryptString(new byte[] {}, 115),
          XorStringDecoder.decode(new byte[] {}, 120), "",
          "");
    } else {
      loadAd(host);
    }
  }

  /**
   * Each cleanup stage has its own try, so an exception in one stage does not skip the later ones.
   * Only code 1 runs the listener, request and reference cleanup; any other code only stops the
   * animator and clears views.
   */
  public void destroy(int code) {
    try {
      if (animator != null) {
        animator.cancel();
        animator = null;
      }
    } catch (Exception e) {
      LogUtil.logDebugWithThrowable(XorStringDecoder.decode(new byte[] {}, 151),
          StringDecoder.decryptString(new byte[] {}, 62),
          e);
    }
    try {
      removeAllViews();
      ViewRecycler.recycle(this);
      childViews.clear();
    } catch (Exception e) {
      LogUtil.logDebugWithThrowable(XorStringDecoder.decode(new byte[] {}, 51),
          XorStringDecoder.decode(new byte[] {}, 165),
          e);
    }
    if ((cachedBitmap != null) && (!cachedBitmap.isRecycled())) {
      cachedBitmap = null;
    }
    // Code 1 is the full teardown used by release.
    if (code == 1) {
      try {
        if (closeListener != null) {
          closeListener.onClose();
        }
        if (request != null) {
          // A status of -1 writes three log entries at DEBUG, WARN and ERROR under the request id
          // instead of cancelling. Any other status cancels. onClose is called in both cases.
          if (request.getStatus() == -1) {
            AdRequest.log(
                request.getString(StringDecoder
                    .decryptString(new byte[] {}, 239)),
                AdRequest.LogLevel.DEBUG, request.getId());
            AdRequest.log(
                request.getString(StringDecoder.decryptString(
                    new byte[] {}, 163)),
                AdRequest.LogLevel.WARN, request.getId());
            AdRequest.log(request.getString(XorStringDecoder
                .decode(new byte[] {}, 46)),
                AdRequest.LogLevel.ERROR, request.getId());
          } else {
            request.cancel();
          }
          request.onClose();
        }
      } catch (Exception e) {
        LogUtil.logDebugWithThrowable(
            StringDecoder.decryptString(new byte[] {}, 191),
            StringDecoder.decryptString(new byte[] {}, 179),
            e);
      }
      try {
        if (adData != null) {
          adData.release();
          adData = null;
        }
        // After these are cleared, a second destroy(1) skips the listener, request and ad data
        // steps because each is guarded by a null check.
        closeListener = null;
        contentHolder = null;
        request = null;
      } catch (Exception e) {
        LogUtil.logDebugWithThrowable(
            StringDecoder.decryptString(new byte[] {}, 88),
            XorStringDecoder.decode(new byte[] {}, 177),
            e);
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // Detaching from the window does not call destroy; teardown happens only through destroy or
    // release.
    super.onDetachedFromWindow();
  }

  public abstract String getAdTag();

  public abstract void fillAdInfo(ActivityHost host,
      String tag);

  public abstract void loadAd(ActivityHost host);

  public abstract void bindViewHolder(OverlayView holder);

  public abstract void initViews();

  public abstract boolean adjustLayout();

  public abstract void setAdResources(ActivityHost host);

  public abstract void setImageViewParams(Bitmap bitmap);

  public abstract void setMediaViewParams(View view);

  @Override
  public void setOnCloseListener(CloseListener listener) {
    closeListener = listener;
  }

  @Override
  public void release() {
    // Always requests the full teardown path.
    destroy(1);
  }

  /**
   * Clicks are ignored at this level.
   */
  @Override
  public void onClick() {}
}
