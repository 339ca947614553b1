/*
 * Turns the inherited ad data into a displayable native ad and hands it to a host or the shared ad
 * registry. The constructor calls setAdResources when adjustLayout allows. setAdResources picks
 * the ad's own view first, then its icon bitmap, then an image fetched by URL, and sets attached
 * once content exists. loadAd does nothing until attached is true; it then binds the overlay
 * holder and calls fillAdInfo. The asynchronous image path repeats those steps itself once the
 * bitmap arrives.
 */
package adview.nativead.base;

import ad.manager.ActivityHost;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import app.ad.overlay.AdViewBase;
import app.ad.overlay.OverlayView;
import app.assets.secure.LogUtil;
import app.image.cache.ImageCache;
import app.logging.toast.DensityUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ex.ssly.mi.R;

import java.util.List;

/**
 * <p>
 * ADVIEW
 * </p>
 **/
public abstract class AdView extends BaseNativeAdView {

    public AdView(@NonNull Context context, AdInfo adInfo) {
        this(context, null, adInfo);
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, AdInfo adInfo) {
        this(context, attrs, 0, adInfo);
    }

    /**
     * The constructor passes a null host to setAdResources, so any fillAdInfo triggered from here
     * shows the ad through AdRegistry rather than a host.
     */
    public AdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, AdInfo adInfo) {
        super(context, attrs, defStyleAttr, adInfo);
        if (adjustLayout()) {
            // 填充广告内容
            setAdResources(null);
        }
    }

    /**
     * Request handling is skipped when request is null, but binding still runs. Status -1 only
     * logs an error; otherwise the request is refreshed when a configured value differs
     * case-insensitively from the expected one.
     */
    @Override
    public void fillAdInfo(final ActivityHost host, final String tag) {
        if (request != null) {
            request.prepare();

            request.update();

            if (request.getStatus() == -1) {
                AdRequest.log(request.getString(XorStringDecoder.decryptString(new byte[]{}, 171)), AdRequest.LogLevel.ERROR, request.getTag());
            } else if (!StringDecoder.decode(new byte[]{}, 115).equalsIgnoreCase(request.getString(StringDecoder.decode(new byte[]{}, 46)))) {
                request.refresh();
            }
        }

        // Binding failures are logged and swallowed, so callers never see an exception from
        // showing the ad.
        try {
            if (host != null) {
                host.bindView(this, tag);
            } else {
                // 显示
                AdRegistry.getInstance().showAdInView(this, tag);
            }

        } catch (Exception e) {
            LogUtil.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 238), e);
        }
    }

    /**
     * 填充广告内容
     */
    @Override
    public void loadAd(ActivityHost host) {
        // attached is set in this class only once a view, icon or downloaded bitmap exists, so
        // calling this earlier is a no-op.
        if (attached) {
            if (contentHolder != null) {
                OverlayView holder = contentHolder.build();
                bindViewHolder(holder);
            }

            fillAdInfo(host, getAdTag());
        }
    }

    /**
     * Returns the first non-empty image URL, e.g. ["", "b"] gives "b". With no usable entry it
     * falls back to the landing URL, and it returns null when adData is null.
     */
    public String getImageUrl() {
        String url = null;
        if (adData != null) {
            List<String> list = adData.getImageUrls();
            if (list != null && list.size() > 0) {
                for (String uri : list) {
                    if (!TextUtils.isEmpty(uri)) {
                        url = uri;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(url)) {
                url = adData.getLandingUrl();
            }
        }

        return url;
    }


    /**
     * Negative values become 1000, while zero and positive values pass through unchanged; e.g. -1
     * gives 1000 and 0 stays 0. adRequest must be non-null.
     */
    public int getTimeout(AdRequest adRequest) {
        int timeout = adRequest.getInt(XorStringDecoder.decryptString(new byte[]{}, 230));
        if (timeout < 0) {
            timeout = 1000;
        }

        return timeout;
    }

    /**
     * The overlay and the ad are attached in separate try blocks, so a failure in the first still
     * lets the second run. An example is a ClassCastException when the params are not FrameLayout
     * params.
     */
    @Override
    public void bindViewHolder(OverlayView holder) {
        try {
            ViewGroup.LayoutParams vp = holder.getAdView().getLayoutParams();
            adData.attachOverlay(holder, childViews, (FrameLayout.LayoutParams) vp);
        } catch (Exception e) {
            LogUtil.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 230), e);
        }

        try {
            ViewGroup.LayoutParams vp = holder.getAdView().getLayoutParams();
            adData.attachAd((ViewGroup) holder.getAdView(), childViews, vp);
        } catch (Exception e) {
            LogUtil.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 203), StringDecoder.decode(new byte[]{}, 112), e);
        }
    }

    /**
     * Without a bitmap the view gets a solid background color instead, so a view is still
     * returned.
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setTag(StringDecoder.decode(new byte[]{}, 138));
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 150)));
        }

        return view;
    }


    public void loadImage(String url, ImageCache.ImageCallback callback) {
        ImageCache.getInstance().loadImage(getContext(), url, callback);
    }

    /**
     * Only the download branch is asynchronous; the view and icon branches set attached
     * immediately.
     */
    @Override
    public void setAdResources(ActivityHost host) {
        View view = adData.getView();
        if (view != null) {
            // A View can have only one parent, so it is detached from its previous container
            // before setMediaViewParams places it here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            attached = true;
            setMediaViewParams(view);
        } else {
            String url = getImageUrl();
            if (adData.getIcon() != null) {
                attached = true;
                setImageViewParams(adData.getIcon());
            } else if (TextUtils.isEmpty(url)) {
                // With nothing to load, status -1 is only logged as a warning; any other status
                // reports the failure through request.onError.
                if (request.getStatus() == -1) {
                    AdRequest.log(request.getString(StringDecoder.decode(new byte[]{}, 241)), AdRequest.LogLevel.WARN, request.getTag());
                } else {
                    request.onError(XorStringDecoder.decryptString(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 47), "", "");
                }
            } else {
                // The callback can run after the request is gone, so each branch checks request
                // first.
                loadImage(url, new ImageCache.ImageCallback() {
                    @Override
                    public void onSuccess(final String imageUrl, final Bitmap bitmap) {
                        if (request == null) {
                            LogUtil.logNotice(StringDecoder.decode(new byte[]{}, 31), StringDecoder.decode(new byte[]{}, 104));
                            return;
                        }
                        // Null is checked before isRecycled so that call cannot dereference null;
                        // either case is reported as a request error.
                        if (bitmap == null) {
                            request.onError(StringDecoder.decode(new byte[]{}, 76), XorStringDecoder.decryptString(new byte[]{}, 154), "", "");
                            return;
                        }
                        if (bitmap.isRecycled()) {
                            request.onError(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 27), "", "");
                            return;
                        }
                        // Storing the bitmap as the icon makes a later setAdResources call take
                        // the synchronous icon branch instead of downloading again.
                        adData.setIcon(bitmap);
                        attached = true;
                        setImageViewParams(bitmap);
                        // These steps repeat loadAd's work, which was skipped while attached was
                        // false. host is whatever setAdResources received, null when it was called
                        // from the constructor.
                        if (contentHolder != null) {
                            bindViewHolder(contentHolder.build());
                        }
                        fillAdInfo(host, getAdTag());
                    }

                    @Override
                    public void onError(String imageUrl, String errorMsg) {
                        if (request == null) {
                            LogUtil.logNotice(StringDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 75));
                            return;
                        }
                        // Uses the same status rule as the empty-URL case: -1 only logs, and other
                        // statuses forward errorMsg to the request.
                        if (request.getStatus() == -1) {
                            AdRequest.log(request.getString(StringDecoder.decode(new byte[]{}, 42)), AdRequest.LogLevel.WARN, request.getTag());
                        } else {
                            request.onError(StringDecoder.decode(new byte[]{}, 119), errorMsg, "", "");
                        }
                    }
                });
            }
        }
    }

    public void setDownloadListener(TextView downButton) {
        AdViewBase.AdClickable clickable = new AdViewBase.AdClickable() {
        };
        adData.setClickListener(clickable);
    }

    /**
     * After the null check, a title label is added only when a title exists. An image logo 15dp
     * high with a 10dp left margin is always added.
     */
    public void setGGLogo(LinearLayout bottomLayout) {
        if (adData == null) {
            return;
        }

        if (!TextUtils.isEmpty(adData.getTitle())) {
            TextView logo = new TextView(getContext());
            logo.setId(R.id.tv_source);
            logo.setBackgroundColor(Color.parseColor(XorStringDecoder.decryptString(new byte[]{}, 178)));
            logo.setText(adData.getTitle());
            logo.setPadding(DensityUtils.dpToPx(getContext(), 5), 0, DensityUtils.dpToPx(getContext(), 5), 0);
            logo.setGravity(Gravity.CENTER);
            logo.setTextColor(0xFFFFFFFF);
            logo.setTextSize(10);
            logo.setText(adData.getTitle());

            LinearLayout.LayoutParams sourceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            bottomLayout.addView(logo, sourceParams);
        }

        int logoHeight = DensityUtils.dpToPx(getContext(), 15);
        ImageView logo = new ImageView(getContext());
        int width;
        if (adData.getMedia() != null) {
            // scale the logo width to the bitmap's aspect ratio at the fixed height
            width = adData.getMedia().getWidth() * logoHeight / adData.getMedia().getHeight();
            logo.setImageBitmap(adData.getMedia());
        } else {
            // Without media, a bundled drawable is shown at a fixed 30dp width.
            width = DensityUtils.dpToPx(getContext(), 30);
            logo.setImageResource(R.drawable.kqa);
        }
        logo.setId(R.id.oui);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dpToPx(getContext(), 15));
        params.leftMargin = DensityUtils.dpToPx(getContext(), 10);

        bottomLayout.addView(logo, params);
    }
}
