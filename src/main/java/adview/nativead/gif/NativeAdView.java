/*
 * Builds a native ad view on top of AdView and sizes it from remote settings. initViews picks
 * between a plain white FrameLayout that holds only a RatioFrameLayout and an inflated layout that
 * also has a content area plus skip and close buttons. It wires those buttons and adds the
 * container to this view, centered. adjustLayout then reads the ad type, style, orientation,
 * device type and numeric config values from AdUtil and sets this view's layout parameters. It
 * returns false when the configured top padding is taller than the screen or when a step inside
 * its try block throws. setImageViewParams and setMediaViewParams place the creative inside
 * mediaView, and adjustLayout reads the fields that initViews assigns.
 */
package adview.nativead.gif;

import ad.manager.AdRegistry;
import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import adview.nativead.base.AdView;
import app.cache.loader.ViewWidthTracker;
import app.assets.secure.DeviceUtils;
import app.assets.secure.DisplayInfo;
import app.assets.secure.LogUtil;
import app.logging.toast.DensityUtils;
import app.logging.toast.ViewRecycler;
import app.remote.config.SplashConfig;
import app.telemetry.AppContext;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;
import com.ui.ratio.RatioFrameLayout;

public class NativeAdView extends AdView {

    /**
     * Root child of this view: a new FrameLayout in the plain branch of initViews, otherwise the
     * view inflated from R.layout.r9o.
     */
    public ViewGroup container;
    /**
     * Assigned only in the inflated branch, so it stays null in the plain branch, where initViews
     * still adds it to childViews.
     */
    public RelativeLayout contentLayout;
    public RatioFrameLayout mediaView;
    public ImageView skipButton;
    public ImageView closeButton;
    /**
     * Cached from AdUtil.getAdType in initViews; the last branch of adjustLayout overwrites it
     * with another decoded value.
     */
    public String adType;
    public String logTag = StringDecoder.decryptString(new byte[]{}, 151);

    @Override
    public String getAdTag() {
        // Reads AdUtil.getAdType on every call instead of the adType field, so the two can differ
        // once adjustLayout has overwritten the field.
        return AdUtil.getAdType();
    }

    public NativeAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public void initViews() {
        FrameLayout.LayoutParams layoutParams;
        adType = AdUtil.getAdType();
        // The plain branch creates its views in code and finds no buttons, so skipButton,
        // closeButton and contentLayout stay unset.
        if (TextUtils.equals(adType, XorStringDecoder.decode(new byte[]{}, 250))) {
            container = new FrameLayout(getContext());
            container.setBackgroundColor(Color.WHITE);
            mediaView = new RatioFrameLayout(getContext());
            container.addView(mediaView);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else{
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.r9o, null);
            contentLayout = container.findViewById(R.id.lai);
            mediaView = container.findViewById(R.id.ul5);
            skipButton = container.findViewById(R.id.t_l);
            closeButton = container.findViewById(R.id.m8t);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The overlay builder wraps the container and uses R.id.ul5 as its close id, the same id
        // used to look up mediaView; it is stored in the inherited contentHolder.
        OverlayView.Builder builder = new OverlayView.Builder(container);
        builder.setCloseId(R.id.ul5);
        contentHolder = builder;

        // Must follow the lookups above, because bindClickListeners skips any button that is still
        // null.
        bindClickListeners();

        childViews.add(contentLayout);
        childViews.add(mediaView);
        // Gravity is set after the branch so the container is centered whichever way it was built.
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
    }

    @Override
    public boolean adjustLayout() {
        DisplayInfo displayInfo = DeviceUtils.getScreenSize(AdRegistry.getInstance().getApplication());
        // These four parses sit outside the try block, so a missing or non-numeric config value
        // throws NumberFormatException to the caller instead of returning false.
        int customWidth = Integer.parseInt(AdUtil.getConfigValue(XorStringDecoder.decode(new byte[]{}, 157)));
        int customHeight = Integer.parseInt(AdUtil.getConfigValue(StringDecoder.decryptString(new byte[]{}, 124)));
        int paddingX = Integer.parseInt(AdUtil.getConfigValue(XorStringDecoder.decode(new byte[]{}, 107)));
        int paddingY = Integer.parseInt(AdUtil.getConfigValue(XorStringDecoder.decode(new byte[]{}, 222)));
        FrameLayout.LayoutParams layoutParams;

        // Gives the starting parameters: both dimensions wrap for the two matched orientations,
        // otherwise full width with wrapped height. Later branches may change or replace them.
        if (AdUtil.getOrientation().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 26))
                || AdUtil.getOrientation().equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 253))) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        else{
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        LogUtil.logInfo(logTag, StringDecoder.decryptString(new byte[]{}, 126) + AdUtil.getAdId());
        try {
            // Stays empty when no style is set; otherwise it is lower-cased before the exact
            // TextUtils.equals checks below.
            String adStyle = "";
            if (!TextUtils.isEmpty(AdUtil.getStyle())) {
                adStyle = AdUtil.getStyle().toLowerCase();
            }
            if (adType.equals(StringDecoder.decryptString(new byte[]{}, 16))) {
                // 10 dp converted to pixels for the device density, used as padding on all four
                // sides further down.
                int padding = DensityUtils.dp2px(getContext(), 10.0f);
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 183), XorStringDecoder.decode(new byte[]{}, 236) + AdUtil.getOrientation());
                if (AdUtil.getOrientation().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 163))
                        || AdUtil.getOrientation().equalsIgnoreCase(StringDecoder.decryptString(new byte[]{}, 0))) {
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }
                else{
                    // For any other orientation the view fills the parent's height and gets a
                    // background colour parsed from a decoded string.
                    layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    setBackgroundColor(Color.parseColor(XorStringDecoder.decode(new byte[]{}, 216)));
                }
                if (TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 41))) {
                    ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
                    // Makes the content area a square as wide as the screen, for example 1080 px
                    // wide gives 1080 x 1080.
                    contentParams.height = contentParams.width = displayInfo.getWidth();
                    contentLayout.setLayoutParams(contentParams);
                }
                String deviceType = AdUtil.getDeviceType();
                int orientation = AppContext.getInstance().getContext().getResources().getConfiguration().orientation;
                if (TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 32)) && deviceType.contains(StringDecoder.decryptString(new byte[]{}, 27))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
                    // Multiplication runs before integer division: a 2000 px wide screen gives
                    // width 2000*3/4 = 1500 and height 1500*3/4 = 1125.
                    contentParams.width = displayInfo.getWidth() * 3/4;
                    contentParams.height = contentParams.width * 3/4;
                    contentLayout.setLayoutParams(contentParams);
                }
                if (TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 218)) || TextUtils.equals(adStyle, XorStringDecoder.decode(new byte[]{}, 182))
                        || TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 150))) {
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.rj_);

                    // Orientation mode 0 shows only the close button; any other mode shows the
                    // R.id.mq_ view and the skip button.
                    if (SplashConfig.getInstance().getOrientationMode() == 0) {
                        closeButton.setVisibility(VISIBLE);
                    }
                    else{
                        container.findViewById(R.id.mq_).setVisibility(VISIBLE);
                        skipButton.setVisibility(VISIBLE);
                    }
                }
            } else if (adType.equals(StringDecoder.decryptString(new byte[]{}, 144))) {
                // Replaces the parameters chosen earlier outright, so the orientation-based choice
                // is dropped for this type.
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
            } else {
                adType = StringDecoder.decryptString(new byte[]{}, 207);
                // Shrink the width when the configured box does not fit the screen height
                if (customHeight + paddingY > displayInfo.getHeight() && paddingY <= displayInfo.getHeight()) {
                    customWidth = displayInfo.getHeight() - paddingY;
                    paddingX = (displayInfo.getWidth() - customWidth) / 2;
                }
                else if (paddingY > displayInfo.getHeight()) {
                    AdUtil.showMessage(XorStringDecoder.decode(new byte[]{}, 177), XorStringDecoder.decode(new byte[]{}, 185), "", "");
                    return false;
                }

                // For this style the box becomes a square of at least 240 dp, converted to pixels
                // with the application context.
                if (TextUtils.equals(adStyle, XorStringDecoder.decode(new byte[]{}, 87)) && customWidth < DensityUtils.dp2px(AppContext.getInstance().getApplicationContext(), 240.0f)) {
                    customWidth = customHeight = DensityUtils.dp2px(AppContext.getInstance().getApplicationContext(), 240.0f);
                }

                layoutParams.width = customWidth;
                layoutParams.height = customHeight;
                layoutParams.topMargin = paddingY;
                layoutParams.leftMargin = paddingX;
                if (TextUtils.equals(adStyle, XorStringDecoder.decode(new byte[]{}, 7))) {
                    FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                    // Sets both this view's height and the container's height to 90% of the width,
                    // truncated, for example 800 gives 720. The cast holds because initViews added
                    // the container with FrameLayout parameters.
                    tempParams.height = layoutParams.height = (int) (customWidth * 0.9);
                    container.setLayoutParams(tempParams);
                }

                // Writes the adjusted values back through AdUtil.setProperty. The height stored is
                // customHeight, not the 90% value set just above.
                AdUtil.setProperty(StringDecoder.decryptString(new byte[]{}, 126), "" + customWidth);
                AdUtil.setProperty(XorStringDecoder.decode(new byte[]{}, 121), "" + customHeight);
                AdUtil.setProperty(StringDecoder.decryptString(new byte[]{}, 231), "" + paddingX);
                AdUtil.setProperty(StringDecoder.decryptString(new byte[]{}, 108), "" + paddingY);

                if (TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 240)) || TextUtils.equals(adStyle, StringDecoder.decryptString(new byte[]{}, 104))) {
                    // These styles get a 5 dp framed border and a visible close button.
                    int padding = DensityUtils.dp2px(getContext(), 5.0f);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.rj_);
                    closeButton.setVisibility(VISIBLE);
                }

                ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                // On non-tablets the media view also gets ratio 1.0 and screen orientation 0; on
                // tablets only the width is set to match the parent.
                if (!ViewRecycler.isTablet(AppContext.getInstance().getContext())) {
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mediaView.setRatio(1.0f);
                    mediaView.setScreenOrientation(0);
                }
                else{
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                mediaView.setLayoutParams(params);
            }

            // Every branch that gets here applies its parameters to this view, whether they were
            // adjusted or replaced.
            setLayoutParams(layoutParams);

            return true;
        } catch (Exception e) {
            // Any exception inside the try block shows a message, logs it with the ad id and
            // reports failure as false.
            AdUtil.showMessage(StringDecoder.decryptString(new byte[]{}, 227), XorStringDecoder.decode(new byte[]{}, 152), "", "");
            LogUtil.logDebugWithThrowable(logTag, StringDecoder.decryptString(new byte[]{}, 4) + AdUtil.getAdId() + StringDecoder.decryptString(new byte[]{}, 134), e);
            return false;
        }
    }

    /**
     * Both buttons end the ad by calling release(). The null checks cover the plain layout, which
     * has no buttons.
     */
    public final void bindClickListeners() {
        if (skipButton != null) {
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                }
            });
        }

        // Swallow clicks on the ad container itself
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
    }

    @Override
    public void setImageViewParams(Bitmap bitmap){
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mediaView.addView(image, layoutParams);
    }

    @Override
    public void setMediaViewParams(View mediaView){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        this.mediaView.addView(mediaView, layoutParams);
        ViewWidthTracker.trackWidth(mediaView);
    }

    @Override
    public void onClick() {

    }

}
