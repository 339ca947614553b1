/*
 * Lets a FrameLayout force one dimension to follow the other by a float ratio before normal
 * measuring runs. The ratio and orientation come from XML attributes or from the setters.
 */
package com.ui.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ex.ssly.mi.R;

public class RatioFrameLayout extends FrameLayout {
	private float ratio = 0.0f;

	private int screenOrientation = -1;

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		// These attributes are read after the delegated constructor. When they are absent, ratio
		// stays 0, which means no resizing, and orientation becomes 0; the other constructors keep
		// -1, which matches neither branch in onMeasure.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				new int[] {R.attr.tnh, R.attr.z_2});

		ratio = attributes.getFloat(0, 0.0F);
		screenOrientation = attributes.getInt(1, 0);
		attributes.recycle();
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public float getRatio() {
		return ratio;
	}

	// Orientation 0 derives the width from the height, orientation 1 the height from the width.
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (screenOrientation == 0) {
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			if (ratio != 0.0f) {
				// Example: a height of 300 with a ratio of 1.5 gives an exact width of 450.
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
						(int) (height * ratio), View.MeasureSpec.EXACTLY);
			}

		} else if (screenOrientation == 1) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);

			if (ratio != 0.0f) {
				// Example: a width of 600 with a ratio of 1.5 gives an exact height of 400; the
				// int cast drops any fraction.
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
						(int) (width / ratio), View.MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The setters only store values; a new ratio or orientation takes effect on the next measure
	 * pass.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}
}
