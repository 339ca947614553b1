/*
 * Holds one ad's content and callbacks in public fields and moves it through its lifecycle against
 * an AdRequest. Attaching to a container or to an OverlayView first hands the views and layout
 * params to the matching listener. Then, when a request exists and its status is not -1, it adds
 * one key/value parameter chosen by test mode and sends the request. release closes the request,
 * recycles the icon, clears most references and finally destroys the request, so setters and
 * attach calls belong before it.
 */
package app.ad.overlay;

import ad.manager.AdRequest;

import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdViewBase {

    public View view;

    public String title;

    public Bitmap icon;

    public Bitmap media;

    public String description;

    public String videoUrl;

    public String landingUrl;

    /**
     * Starts empty rather than null so addImageUrls can append at once; release sets it to null.
     */
    public List<String> imageUrls = new ArrayList<>();

    public String advertiser;

    public String buttonText;

    public AdClickable clickable;

    public AdFlag marker;

    public RenderListener renderListener;

    public ContainerListener containerListener;

    public VideoAdListener videoListener;

    public Object tag;
    /**
     * Set only by the two-argument constructor. The no-argument constructor leaves it null, and
     * then both attach methods skip the request step.
     */
    public AdRequest request;

    public AdViewBase() {
    }

    public AdViewBase(Context context, AdRequest adRequest) {
        super();
        this.request = adRequest;
    }

    public void setClickListener(AdClickable clickable) {
        this.clickable = clickable;
    }

    /**
     * The listener is called even when there is no request, and before any parameter is added or
     * the request is sent.
     */
    public void attachAd(ViewGroup adContainer, List<View> views, FrameLayout.LayoutParams params) {
        if (null != containerListener) {
            containerListener.onAttachContainer(adContainer, views, params);
        }
        // report the attach to the request unless it has no slot (status -1)
        if (null != this.request && this.request.getStatus() != -1) {
            // Test mode and normal mode add different key/value pairs; either way exactly one
            // parameter is added before sendRequest.
            if (this.request.isTestMode()) {
                this.request.addParam(XorStringDecoder.decode(new byte[]{}, 207), XorStringDecoder.decode(new byte[]{}, 182));
            } else {
                this.request.addParam(StringDecoder.decryptString(new byte[]{}, 239), XorStringDecoder.decode(new byte[]{}, 236));
            }
            this.request.sendRequest();
        }
    }

    public Bitmap getMedia() {
        return media;
    }

    // recycles the icon, drops all held references and destroys the request
    public void release() {
        // onClose runs before any field is cleared and destroy runs only at the end, so the two
        // request calls bracket the reset.
        if (null != this.request) {
            this.request.onClose();
        }
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 116), XorStringDecoder.decode(new byte[]{}, 13));
        if (null != icon) {
            // Checking isRecycled avoids recycling twice. media is only set to null, not recycled.
            if (!icon.isRecycled()) {
                icon.recycle();
            }
            icon = null;
        }
        media = null;
        if (null != tag) {
            tag = null;
        }
        if (null != imageUrls) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (null != marker) {
            marker = null;
        }
        if (null != containerListener) {
            containerListener = null;
        }
        if (null != clickable) {
            clickable = null;
        }
        if (null != videoListener) {
            videoListener = null;
        }
        // The request reference itself is not nulled, and neither are renderListener, title or the
        // other strings, so getConfig still returns the destroyed request.
        if (null != this.request) {
            this.request.destroy();
        }
        if (null != this.view) {
            this.view = null;
        }
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public AdRequest getConfig() {
        return request;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public View getView() {
        return view;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * Returns the live list, not a copy, so changes by callers reach the field; it is null after
     * release.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Casts to FrameLayout.LayoutParams, so a non-null params of any other type throws
     * ClassCastException; null passes through.
     */
    public void attachAd(ViewGroup adContainer, List<View> views, ViewGroup.LayoutParams params) {
        attachAd(adContainer, views, (FrameLayout.LayoutParams) params);
    }

    /**
     * Same steps as the container attach but with the render listener. The parameter pair differs
     * from the container case.
     */
    public void attachOverlay(OverlayView overlayView, List<View> views, FrameLayout.LayoutParams params) {
        if (null != renderListener) {
            renderListener.onAttachOverlay(overlayView, views, params);
        }
        if (null != this.request && this.request.getStatus() != -1) {
            if (this.request.isTestMode()) {
                this.request.addParam(StringDecoder.decryptString(new byte[]{}, 241), StringDecoder.decryptString(new byte[]{}, 243));
            } else {
                this.request.addParam(XorStringDecoder.decode(new byte[]{}, 242), XorStringDecoder.decode(new byte[]{}, 205));
            }
            this.request.sendRequest();
        }
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public interface VideoAdListener {

        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoAdError(int errorCode, String error);

    }

    public interface AdFlag {

    }

    public interface ContainerListener {
        void onAttachContainer(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface RenderListener {
        void onAttachOverlay(OverlayView overlayView, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface AdClickable {

    }

}
