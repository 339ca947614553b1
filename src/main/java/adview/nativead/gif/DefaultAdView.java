/*
 * Builds the card from the ad's data: initViews inflates the layout, sets the title and text,
 * gives the ad-source bar its logo and ties the close button to release. The media overrides drop
 * a picture or a media view into the card's media frame, so initViews must have run before them.
 */
package adview.nativead.gif;

import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import adview.nativead.base.AdView;
import app.logging.toast.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;
import com.ui.ratio.RatioFrameLayout;

// The native ad as a card in the middle of its container: media, title, text, ad-source bar, close button.
// The other card views change its layout, its size or its parts.
public class DefaultAdView extends AdView {
    /**
     * The inflated card; subclasses such as DownloadAdView look up their own parts in it.
     */
    public View view;
    public RatioFrameLayout mediaLayout;
    public TextView titleView;
    public TextView descView;
    public ImageView ivClose;

    public DefaultAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    // The container of the ad: its placement.
    @Override
    public String getAdTag() {
        return request.getPlacement();
    }

    /**
     * initViews inflates whatever this returns, so an override swaps the card's layout.
     */
    public int getLayoutId() {
        return R.layout.ad_card;
    }

    @Override
    public void initViews() {
        // Inflated against this view to get its layout params, but attached by the addView below.
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(view);
        mediaLayout = view.findViewById(R.id.ul5);
        titleView = view.findViewById(R.id.ad_title);
        descView = view.findViewById(R.id.ad_desc);
        ivClose = view.findViewById(R.id.t_l);
        titleView.setText(adData.getTitle());
        descView.setText(adData.getDescription());
        // The overlay builder over the card names the media frame as its close id and the
        // ad-source bar as its text id.
        OverlayView.Builder builder = new OverlayView.Builder(view);
        builder.setCloseId(R.id.ul5);
        builder.setTextId(R.id.vy);
        contentHolder = builder;
        setGGLogo((LinearLayout) view.findViewById(R.id.vy));
        childViews.add(view);
        childViews.add(mediaLayout);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer this is needed here, since a bare this would be the click listener.
                DefaultAdView.this.release();
            }
        });
    }

    @Override
    public boolean adjustLayout() {
        // 300 dp wide in pixels for the device, as tall as its content, centered in the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        mediaLayout.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        mediaLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
