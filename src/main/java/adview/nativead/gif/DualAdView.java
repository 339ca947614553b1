/*
 * The public constructor parses the dual key, and the private one hands the first ad's native data
 * to the base view, then keeps both ads' data in adItems and fills the second card. initViews lays
 * two equal cards in a row, fills the first and ties each close button to release. The media
 * overrides fill the first card; the second card takes its media from its own data, and release
 * lets that data go before the base release.
 */
package adview.nativead.gif;

import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import adview.nativead.base.AdView;
import app.image.cache.ImageCache;
import app.logging.toast.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

// Two native ads side by side, named by the dual key (the game's list of the two ads, AdRegistry.parseAdList):
// a card each; the first ad is the view's own, the second is filled beside it, and the view closes both.
public class DualAdView extends AdView {
    public LinearLayout layout;
    public View[] cards;

    public DualAdView(@NonNull Context context, String dualKey) {
        this(context, AdRegistry.getInstance().parseAdList(dualKey));
    }

    // The key is parsed once: its two ads.
    private DualAdView(Context context, List<AdRequest> ads) {
        // The first ad's data may be null when the registry has no request under its id.
        super(context, getAdData(ads, 0));
        // Without a request the view is left bare: actionList and adItems stay unset and
        // adjustLayout returns false.
        if (request == null) {
            return;
        }
        actionList = ads;
        adItems = new ArrayList<>();
        adItems.add(adData);
        AdInfo second = getAdData(ads, 1);
        if (second != null) {
            adItems.add(second);
            // cards must already hold the inflated cards here, since fillCard writes into
            // cards[1].
            fillCard(1, second);
        }
    }

    // The native data of the key's ad at the index: that of the request AdRegistry keeps under the ad's id.
    private static AdInfo getAdData(List<AdRequest> ads, int index) {
        // The parsed requests are new objects without native data, so the data comes from the
        // request stored under the same id.
        AdRequest stored = AdRegistry.getInstance().getAd(ads.get(index).getId());
        return stored == null ? null : (AdInfo) AdRegistry.getInstance().getProviderFor(stored);
    }

    @Override
    public String getAdTag() {
        return request.getPlacement();
    }

    @Override
    public void initViews() {
        layout = new LinearLayout(getContext());
        cards = new View[2];
        int margin = DensityUtils.dpToPx(getContext(), 4);
        for (int i = 0; i < cards.length; i++) {
            cards[i] = LayoutInflater.from(getContext()).inflate(R.layout.ad_card, layout, false);
            // Width 0 with weight 1 splits the row evenly; with 4 dp on every side, the cards sit
            // 8 dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            layout.addView(cards[i], params);
            cards[i].findViewById(R.id.t_l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either close button releases the whole view, both ads at once.
                    DualAdView.this.release();
                }
            });
        }
        addView(layout);
        fillCard(0, adData);
        OverlayView.Builder builder = new OverlayView.Builder(layout);
        builder.setCloseId(R.id.ul5);
        builder.setTextId(R.id.vy);
        contentHolder = builder;
        // Only the first card's ad-source bar gets the logo.
        setGGLogo((LinearLayout) cards[0].findViewById(R.id.vy));
        childViews.add(layout);
    }

    // The second ad's media is its view, else its picture, else the image at its address.
    public void fillCard(int index, AdInfo data) {
        ((TextView) cards[index].findViewById(R.id.ad_title)).setText(data.getTitle());
        ((TextView) cards[index].findViewById(R.id.ad_desc)).setText(data.getDescription());
        // The first card stops after its text: its media comes through setImageViewParams or
        // setMediaViewParams.
        if (index == 0) {
            return;
        }
        if (data.getView() != null) {
            addMedia(index, data.getView());
        } else if (data.getIcon() != null) {
            addMedia(index, createImageView(getContext(), data.getIcon()));
        } else if (data.getImageUrls() != null && !data.getImageUrls().isEmpty() && !TextUtils.isEmpty(data.getImageUrls().get(0))) {
            loadImage(data.getImageUrls().get(0), new ImageCache.ImageCallback() {
                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    // A null adItems means the view was released before the image came, so the
                    // image is dropped.
                    if (bitmap != null && adItems != null) {
                        addMedia(1, createImageView(getContext(), bitmap));
                    }
                }

                @Override
                public void onError(String imageUrl, String errorMsg) {
                }
            });
        }
    }

    public void addMedia(int index, View media) {
        ((ViewGroup) cards[index].findViewById(R.id.ul5)).addView(media, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean adjustLayout() {
        if (request == null) {
            return false;
        }
        // Full width, as tall as the cards, centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        addMedia(0, createImageView(getContext(), bitmap));
    }

    @Override
    public void setMediaViewParams(View view) {
        addMedia(0, view);
    }

    // Closes the second ad with the first.
    @Override
    public void release() {
        if (adItems != null) {
            // Starts at 1: the view's own ad at index 0 is left to the base release.
            for (int i = 1; i < adItems.size(); i++) {
                adItems.get(i).release();
            }
            // Cleared so a second release skips this loop and a late image is not added.
            adItems = null;
        }
        super.release();
    }
}
