/*
 * Builds a banner ad view from a media frame, a background view and a label stacked in one root
 * frame, then positions them from a JSON layout description. initViews creates the children and
 * the overlay builder. adjustLayout reads those fields, so initViews must have run first.
 * adjustLayout sizes the view to the union of the three boxes, puts the logo strip in the media
 * frame's bottom-right corner and records the children in childViews. setImageViewParams and
 * setMediaViewParams then fill the media frame with a bitmap or a supplied view.
 */
package adview.nativead.gif;

import app.ad.overlay.OverlayView;
import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import adview.nativead.base.AdView;
import app.ad.overlay.AdInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ex.ssly.mi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerTemplateView extends AdView {

	/**
	 * layoutRoot holds the media frame, background and label; logoLayout is not attached here but
	 * is added into layoutMedia by adjustLayout.
	 */
	public FrameLayout layoutRoot;
	public FrameLayout layoutMedia;
	public View viewBg;
	public TextView labelView;
	public LinearLayout logoLayout;

	public BannerTemplateView(@NonNull Context context, AdInfo adInfo) {
		super(context, adInfo);
		// Logs construction with the ad info appended to the message.
		LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 229), StringDecoder.decryptString(new byte[]{}, 159) + adInfo);
	}

	@Override
	public String getAdTag() {
		return StringDecoder.decryptString(new byte[]{}, 155);
	}

	@Override
	public void initViews() {
		layoutMedia = new FrameLayout(getContext());
		viewBg = new View(getContext());
		labelView = new TextView(getContext());
		layoutRoot = new FrameLayout(getContext());
		logoLayout = new LinearLayout(getContext());
		logoLayout.setOrientation(LinearLayout.HORIZONTAL);
		// FrameLayout draws later children on top, so this order stacks the media frame at the
		// bottom, the background over it and the label uppermost.
		layoutRoot.addView(layoutMedia);
		layoutRoot.addView(viewBg);
		layoutRoot.addView(labelView);
		addView(layoutRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The ids let the overlay builder below find these children inside layoutRoot.
		layoutMedia.setId(R.id.ul5);
		viewBg.setId(R.id.lai);
		labelView.setId(R.id.p9f);
		viewBg.setBackgroundColor(Color.TRANSPARENT);
		labelView.setBackgroundColor(Color.TRANSPARENT);
		logoLayout.setId(R.id.vy);
		// The builder is kept in the inherited contentHolder, with the label, media frame and logo
		// strip registered under the icon, close and text ids respectively.
		OverlayView.Builder builder=new OverlayView.Builder(layoutRoot);
		builder.setIconId(R.id.p9f);
		builder.setCloseId(R.id.ul5);
		builder.setTextId(R.id.vy);
		contentHolder=builder;
	}

	/**
	 * Sizes this view to the union of the background, label and media boxes
	 * and places each child relative to that union.
	 */
	@Override
	public boolean adjustLayout() {
		try {
			// The layout JSON needs a non-empty layers array plus an image-position object;
			// otherwise the children keep their default params, but the logo is still attached and
			// the method still returns true.
			String jsonData = AdUtil.getJsonString(XorStringDecoder.decode(new byte[]{}, 87));
			JSONObject jsonObject = new JSONObject(jsonData);
			LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 152), XorStringDecoder.decode(new byte[]{}, 203) + jsonData);
			JSONObject jsonImagePos = jsonObject.optJSONObject(XorStringDecoder.decode(new byte[]{}, 57));
			JSONArray jsonLayers = jsonObject.optJSONArray(StringDecoder.decryptString(new byte[]{}, 27));
			if (jsonLayers != null && jsonLayers.length() > 0 && jsonImagePos != null) {

				JSONObject jsonBg = jsonLayers.optJSONObject(0);
				JSONObject jsonTag = null;
				if (jsonLayers.length() > 1) {
					jsonTag = jsonLayers.optJSONObject(1);
					if (jsonTag != null) {
						String tagJson = jsonTag.optString(XorStringDecoder.decode(new byte[]{}, 132));
						// A color is applied only when the string is non-empty and contains the
						// marker substring; otherwise the background stays transparent as set in
						// initViews.
						if (!TextUtils.isEmpty(tagJson) && tagJson.contains(XorStringDecoder.decode(new byte[]{}, 91))) {
							labelView.setBackgroundColor(Color.parseColor(tagJson));
						}
					}
				}
				String bgJson = jsonBg.optString(XorStringDecoder.decode(new byte[]{}, 138));
				if (!TextUtils.isEmpty(bgJson) && bgJson.contains(XorStringDecoder.decode(new byte[]{}, 81))) {
					viewBg.setBackgroundColor(Color.parseColor(bgJson));
				}
				// optInt yields 0 for absent keys, so a missing field becomes a zero offset or a
				// zero-size box.
				int bgLeft = jsonBg.optInt(StringDecoder.decryptString(new byte[]{}, 138));
				int bgTop = jsonBg.optInt(XorStringDecoder.decode(new byte[]{}, 151));
				int bgWidth = jsonBg.optInt(XorStringDecoder.decode(new byte[]{}, 217));
				int bgHeight = jsonBg.optInt(StringDecoder.decryptString(new byte[]{}, 231));
				int bgRight = bgLeft + bgWidth;
				int bgBottom = bgTop + bgHeight;

				int tagLeft;
				int tagRight;
				int tagTop;
				int tagBottom;
				int tagWidth;
				int tagHeight;
				if (jsonTag != null) {
					tagLeft = jsonTag.optInt(StringDecoder.decryptString(new byte[]{}, 33));
					tagTop = jsonTag.optInt(XorStringDecoder.decode(new byte[]{}, 255));
					tagWidth = jsonTag.optInt(XorStringDecoder.decode(new byte[]{}, 255));
					tagHeight = jsonTag.optInt(XorStringDecoder.decode(new byte[]{}, 110));
					tagRight = tagLeft + tagWidth;
					tagBottom = tagTop + tagHeight;
				} else {
					// Without a label layer the label reuses the background box, so it cannot
					// widen the union computed below.
					tagLeft = bgLeft;
					tagTop = bgTop;
					tagWidth = bgWidth;
					tagHeight = bgHeight;
					tagRight = bgRight;
					tagBottom = bgBottom;
				}

				int imageLeft = jsonImagePos.optInt(XorStringDecoder.decode(new byte[]{}, 185));
				int imageTop = jsonImagePos.optInt(StringDecoder.decryptString(new byte[]{}, 160));
				int imageWidth = jsonImagePos.optInt(StringDecoder.decryptString(new byte[]{}, 139));
				int imageHeight = jsonImagePos.optInt(XorStringDecoder.decode(new byte[]{}, 160));
				int imageRight = imageLeft + imageWidth;
				int imageBottom = imageTop + imageHeight;

				// Union of the three boxes, e.g. background (10,20) 100x50 and image (0,30) 120x60
				// with no label gives left 0, top 20, right 120, bottom 90, so this view becomes
				// 120x70 at margin (0,20).
				int left = Math.min(Math.min(bgLeft, tagLeft), imageLeft);
				int right = Math.max(Math.max(bgRight, tagRight), imageRight);
				int top = Math.min(Math.min(bgTop, tagTop), imageTop);
				int bottom = Math.max(Math.max(bgBottom, tagBottom), imageBottom);

				FrameLayout.LayoutParams paramsRoot = new FrameLayout.LayoutParams(right - left, bottom - top);
				paramsRoot.topMargin = top;
				paramsRoot.leftMargin = left;
				setLayoutParams(paramsRoot);


				FrameLayout.LayoutParams paramsBg = new FrameLayout.LayoutParams(bgWidth, bgHeight);
				// Children are offset from the union's origin; in the example above the background
				// sits at (10,0) and the image at (0,10).
				paramsBg.topMargin = bgTop - top;
				paramsBg.leftMargin = bgLeft - left;
				viewBg.setLayoutParams(paramsBg);

				FrameLayout.LayoutParams paramsLabel = new FrameLayout.LayoutParams(tagWidth, tagHeight);
				paramsLabel.topMargin = tagTop - top;
				paramsLabel.leftMargin = tagLeft - left;
				labelView.setLayoutParams(paramsLabel);

				FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(imageWidth, imageHeight);
				paramsImage.topMargin = imageTop - top;
				paramsImage.leftMargin = imageLeft - left;
				layoutMedia.setLayoutParams(paramsImage);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A view can only have one parent, so calling adjustLayout twice on one instance makes
		// this addView throw.
		FrameLayout.LayoutParams paramsGG = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsGG.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutMedia.addView(logoLayout, paramsGG);
		setGGLogo(logoLayout);
		// Registers the three children, in this order, in the inherited childViews list.
		childViews.add(viewBg);
		childViews.add(layoutMedia);
		childViews.add(labelView);
		return true;
	}

	@Override
	public void setImageViewParams(Bitmap bitmap) {
		// A new ImageView is created on each call and scaled to fit centered within the full media
		// frame.
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setId(R.id.kz5);
		imageView.setImageBitmap(bitmap);
		FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		paramsImage.gravity = Gravity.CENTER;
		// Added after the logo strip when adjustLayout ran first, so the image draws above it.
		layoutMedia.addView(imageView, paramsImage);

	}

	@Override
	public void setMediaViewParams(View view) {
		// The supplied view fills the media frame and is centered within it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		layoutMedia.addView(view, params);
	}
}
