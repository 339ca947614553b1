/*
 * Builds a full-screen splash from the ad_splash layout. initViews inflates it and wires the media
 * container, the skip button and an OverlayView builder as contentHolder. adjustLayout fills the
 * parent and loads timeLeft from getTimeout(request), and attaching to a window starts the
 * countdown. The countdown reposts itself on this view and calls release when timeLeft reaches 0,
 * so timeLeft must be set before attach or the splash closes on its first tick.
 */
package adview.nativead.gif;

import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import adview.nativead.base.AdView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;

// The native splash: the ad over the whole screen with a skip button that counts down the ad's time
// (getTimeout) and closes it then.
public class SplashAdView extends AdView {
    public View view;
    public FrameLayout mediaLayout;
    public TextView skipView;
    // The ad's time left, in ms.
    public int timeLeft;

    public SplashAdView(@NonNull Context context, AdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public String getAdTag() {
        return request.getPlacement();
    }

    @Override
    public void initViews() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.ad_splash, this, false);
        addView(view);
        mediaLayout = view.findViewById(R.id.ul5);
        skipView = view.findViewById(R.id.ad_skip);
        OverlayView.Builder builder = new OverlayView.Builder(view);
        builder.setCloseId(R.id.ul5);
        builder.setTextId(R.id.vy);
        contentHolder = builder;
        setGGLogo((LinearLayout) view.findViewById(R.id.vy));
        childViews.add(mediaLayout);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on skip releases the splash at once, without waiting for the countdown.
                SplashAdView.this.release();
            }
        });
    }

    @Override
    public boolean adjustLayout() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timeLeft = getTimeout(request);
        return true;
    }

    // The countdown starts once the splash is on the screen.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        countdown.run();
    }

    // Shows the seconds left each second, and closes the splash when none is left.
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Once there is no request, the loop stops without releasing.
            if (request == null) {
                return;
            }
            if (timeLeft <= 0) {
                release();
                return;
            }
            // Rounds up to whole seconds: 2500 ms shows 3, 1500 shows 2 and 500 shows 1.
            skipView.setText(getResources().getString(R.string.ad_skip, (timeLeft + 999) / 1000));
            // The last step is only what remains, so with 2500 ms the ticks come after 1000, 1000
            // and 500 ms, and release runs when timeLeft is exactly 0.
            int step = Math.min(1000, timeLeft);
            timeLeft -= step;
            postDelayed(this, step);
        }
    };

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // The image fills the media container; setMediaViewParams does the same for a media view.
        mediaLayout.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        mediaLayout.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
