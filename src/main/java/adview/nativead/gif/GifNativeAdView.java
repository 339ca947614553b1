package adview.nativead.gif;

import ad.manager.AdRegistry;
import app.ad.overlay.AdInfo;
import app.ad.overlay.OverlayView;
import adview.nativead.base.AdView;
import app.logging.toast.DensityUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ex.ssly.mi.R;
import com.ui.ratio.RatioFrameLayout;

public class GifNativeAdView extends AdView {
  public View view;
  public ImageView ivClose;
  public RatioFrameLayout frameLayout;
  public ImageView imageView;
  public int maxWidth;

  public GifNativeAdView(@NonNull Context context, AdInfo adInfo) {
    super(context, adInfo);
  }

  @Override
  public String getAdTag() {
    return StringDecoder.decryptString(new byte[] {}, 39);
  }

  @Override
  public void release() {
    // Restore the container width that adjustLayout() widened
    ViewGroup viewGroup = AdRegistry.getInstance().getContainer(
        XorStringDecoder.decode(new byte[] {}, 197));
    if ((viewGroup != null) && (maxWidth > 0)) {
      ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
      params.width = maxWidth;
      viewGroup.setLayoutParams(params);
    }
    super.release();
  }

  @Override
  public void initViews() {
    view = LayoutInflater.from(getContext()).inflate(R.layout.yjh, null);
    addView(view);
    frameLayout = ((RatioFrameLayout) view.findViewById(R.id.ul5));
    ivClose = ((ImageView) view.findViewById(R.id.t_l));
    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.vy);
    imageView = ((ImageView) view.findViewById(R.id.byi));
    OverlayView.Builder builder = new OverlayView.Builder(view);
    builder.setCloseId(R.id.ul5);
    builder.setTextId(R.id.vy);
    contentHolder = builder;
    frameLayout.setRatio(1.6F);
    frameLayout.setScreenOrientation(0);
    Glide.with(getContext()).load(Integer.valueOf(R.drawable.native_msg_gif_bg))
        .into(imageView);
    setGGLogo(linearLayout);
    childViews.add(view);
    childViews.add(frameLayout);
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GifNativeAdView.this.release();
      }
    });
  }

  @Override
  public boolean adjustLayout() {
    int i = request.getDisplayType();
    int k = DensityUtils.dipToPx(getContext(), 50.0F);
    ViewGroup.LayoutParams params = ivClose.getLayoutParams();
    if (i != 7) {
      if (i == 8) {
        k = DensityUtils.dipToPx(getContext(), 100.0F);
        params.height = (k / 5);
        ivClose.setLayoutParams(params);
      }
    } else {
      k = DensityUtils.dipToPx(getContext(), 80.0F);
      params.height = (k / 4);
      ivClose.setLayoutParams(params);
    }
    int n = k * 6;
    LayoutParams layoutParams = new FrameLayout.LayoutParams(n, k);
    layoutParams.gravity = 1;
    setLayoutParams(layoutParams);
    ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
    imgParams.width = n;
    imgParams.height = k;
    imageView.setLayoutParams(imgParams);
    // Widen the container if needed, remembering its original width
    ViewGroup localViewGroup1 = AdRegistry.getInstance().getContainer(
        XorStringDecoder.decode(new byte[] {}, 36));
    if (localViewGroup1 != null) {
      ViewGroup.LayoutParams localLayoutParams3 = localViewGroup1
          .getLayoutParams();
      int i1 = localLayoutParams3.width;
      if (n <= i1)
        return true;
      maxWidth = i1;
      localLayoutParams3.width = n;
      localViewGroup1.setLayoutParams(localLayoutParams3);
    }
    return true;
  }

  @Override
  public void setImageViewParams(Bitmap bitmap) {
    ImageView localImageView = new ImageView(getContext());
    localImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    localImageView.setImageBitmap(bitmap);
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
        -2, -1);
    frameLayout.addView(localImageView, localLayoutParams);
  }

  @Override
  public void setMediaViewParams(View paramView) {
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
        -1, -1);
    frameLayout.addView(paramView, localLayoutParams);
  }
}
