/*
 * Fixed-ratio native ad banner with a Glide-loaded background and a close button. initViews
 * inflates the layout, registers the close and text ids on an OverlayView.Builder, and makes the
 * close button call release. adjustLayout sizes the view from the request's display type and
 * widens a registry container when that container is narrower, saving its previous width in
 * originalWidth. release puts that width back before calling the superclass release.
 * setImageViewParams and setMediaViewParams place a bitmap or media view inside frameLayout.
 */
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
import android.view.Gravity;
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
  public int originalWidth;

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
    ViewGroup container = AdRegistry.getInstance().getContainer(
        XorStringDecoder.decode(new byte[] {}, 197));
    // originalWidth stays 0 unless adjustLayout widened a container, so without that there is
    // nothing to restore.
    if ((container != null) && (originalWidth > 0)) {
      ViewGroup.LayoutParams params = container.getLayoutParams();
      params.width = originalWidth;
      container.setLayoutParams(params);
    }
    super.release();
  }

  @Override
  public void initViews() {
    view = LayoutInflater.from(getContext()).inflate(R.layout.yjh, null);
    addView(view);
    frameLayout = view.findViewById(R.id.ul5);
    ivClose = view.findViewById(R.id.t_l);
    LinearLayout linearLayout = view.findViewById(R.id.vy);
    imageView = view.findViewById(R.id.byi);
    // The builder becomes contentHolder, with ul5 as the close id and vy as the text id.
    OverlayView.Builder builder = new OverlayView.Builder(view);
    builder.setCloseId(R.id.ul5);
    builder.setTextId(R.id.vy);
    contentHolder = builder;
    frameLayout.setRatio(1.6F);
    frameLayout.setScreenOrientation(0);
    Glide.with(getContext()).load(R.drawable.native_msg_gif_bg)
        .into(imageView);
    setGGLogo(linearLayout);
    childViews.add(view);
    childViews.add(frameLayout);
    // Closing goes through this class's release, so the container width is restored before the
    // superclass teardown.
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GifNativeAdView.this.release();
      }
    });
  }

  @Override
  public boolean adjustLayout() {
    // request is read without a null check, so this must only run when the constructor set it.
    // Type 7 uses an 80 dp height and a close button of a quarter of that, and type 8 uses 100 dp
    // with a fifth. Any other type uses 50 dp and leaves the close button unchanged.
    int displayType = request.getDisplayType();
    int height = DensityUtils.dipToPx(getContext(), 50.0F);
    ViewGroup.LayoutParams params = ivClose.getLayoutParams();
    if (displayType != 7) {
      if (displayType == 8) {
        height = DensityUtils.dipToPx(getContext(), 100.0F);
        params.height = (height / 5);
        ivClose.setLayoutParams(params);
      }
    } else {
      height = DensityUtils.dipToPx(getContext(), 80.0F);
      params.height = (height / 4);
      ivClose.setLayoutParams(params);
    }
    // Width is always six times the height. For example, if dipToPx returns 160 px for 80 dp, a
    // type 7 ad becomes 960 by 160 px with a 40 px close button.
    int width = height * 6;
    LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    setLayoutParams(layoutParams);
    ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
    imgParams.width = width;
    imgParams.height = height;
    imageView.setLayoutParams(imgParams);
    // Widen the container if needed, remembering its original width
    ViewGroup container = AdRegistry.getInstance().getContainer(
        XorStringDecoder.decode(new byte[] {}, 36));
    if (container != null) {
      ViewGroup.LayoutParams containerParams = container
          .getLayoutParams();
      int containerWidth = containerParams.width;
      // If the container is already at least this wide, it is left alone and originalWidth is not
      // changed.
      if (width <= containerWidth)
        return true;
      originalWidth = containerWidth;
      containerParams.width = width;
      container.setLayoutParams(containerParams);
    }
    return true;
  }

  @Override
  public void setImageViewParams(Bitmap bitmap) {
    // Each call adds another ImageView to frameLayout without removing earlier ones. The bitmap is
    // scaled to fit inside the full height.
    ImageView image = new ImageView(getContext());
    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    image.setImageBitmap(bitmap);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    frameLayout.addView(image, params);
  }

  @Override
  public void setMediaViewParams(View mediaView) {
    // The media view fills frameLayout in both directions.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    frameLayout.addView(mediaView, params);
  }
}
