package adview.nativead.gif;

import app.ad.overlay.AdInfo;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

// The native ad as its picture alone: the card without title and text.
public class ImageAdView extends DefaultAdView {

    public ImageAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
    }
}
