package adview.nativead.gif;

import app.ad.overlay.AdInfo;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

// The native ad in a feed: the card over the whole width of its container, at its bottom.
public class FeedAdView extends DefaultAdView {

    public FeedAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public boolean adjustLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        return true;
    }
}
