package adview.nativead.gif;

import app.ad.overlay.AdInfo;
import app.logging.toast.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;

// The native interstitial: the card in the middle of the screen over a dimmed game, which takes no touches
// while the ad is up.
public class InteractionAdView extends DefaultAdView {

    public InteractionAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public boolean adjustLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.ad_dim);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        FrameLayout.LayoutParams card = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        card.gravity = Gravity.CENTER;
        view.setLayoutParams(card);
        return true;
    }
}
