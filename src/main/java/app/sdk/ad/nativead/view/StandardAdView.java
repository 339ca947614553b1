package app.sdk.ad.nativead.view;

import app.ad.overlay.AdInfo;
import adview.nativead.gif.DefaultAdView;
import app.logging.toast.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;

// The native ad as a banner: a strip of media, title and text along the bottom of its container.
public class StandardAdView extends DefaultAdView {

    public StandardAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_banner;
    }

    @Override
    public boolean adjustLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 64));
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        return true;
    }
}
