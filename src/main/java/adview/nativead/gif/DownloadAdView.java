package adview.nativead.gif;

import app.ad.overlay.AdInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calmerix.RippleButton;
import com.ex.ssly.mi.R;

// The native interstitial of an app to download: the interstitial card with a rippling call-to-action button
// (the ad's button text, else "Download") that the network hears through the download listener.
public class DownloadAdView extends InteractionAdView {
    public RippleButton button;

    public DownloadAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        button = view.findViewById(R.id.ad_button);
        button.setVisibility(View.VISIBLE);
        button.setButtonColor(getResources().getColor(R.color.ad_button));
        button.setRipplesColor(getResources().getColor(R.color.ad_ripple));
        String text = adData.getButtonText();
        button.getButtonView().setText(TextUtils.isEmpty(text) ? getResources().getString(R.string.ad_download) : text);
        setDownloadListener(button.getButtonView());
        childViews.add(button);
    }
}
