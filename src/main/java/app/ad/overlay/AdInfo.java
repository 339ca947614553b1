/*
 * Fills in an ad's data after construction. Its setters store image URLs, the media bitmap, view,
 * video and landing URLs, description, advertiser, button text, tag and the container and render
 * listeners in public fields inherited from AdViewBase. AdViewBase's attach and release methods
 * then read or clear those fields. A few getters only pass through to the base class.
 */
package app.ad.overlay;

import ad.manager.AdRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class AdInfo extends AdViewBase {

    public AdInfo(Context context, AdRequest adRequest) {
        super(context, adRequest);
    }

    /**
     * Appends rather than replaces, so repeated calls add up. This must run before release, which
     * sets the list to null.
     */
    public void addImageUrls(List<String> imageUrls) {
        this.imageUrls.addAll(imageUrls);
    }

    public void setContainerListener(ContainerListener containerListener) {
        this.containerListener = containerListener;
    }

    public void setMedia(Bitmap media) {
        this.media = media;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the same AdRequest as getConfig, which is the one passed to the constructor.
     */
    public AdRequest getAdConfig() {
        return super.getConfig();
    }

    @Override
    public String getVideoUrl() {
        return super.getVideoUrl();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getTag() {
        return tag;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    @Override
    public View getView() {
        return view;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public String getAdvertiser() {
        return this.advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public VideoAdListener getVideoListener() {
        return videoListener;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
