/*
 * Draws a pulsing call-to-action button: two colored ripple circles, a solid circle with a bold
 * white label on top, and three small ring images that slide and fade beside its right side.
 * Nothing is sized at construction. The first onMeasure that has exact width and height derives
 * the button size, lays out every child and starts all the animators, which loop forever and are
 * kept in one list. Detaching cancels and clears that list and clears layoutDone, so a later
 * attach and measure builds the animations again.
 */
package com.calmerix;

import app.logging.toast.DensityUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.ssly.mi.R;
import com.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RippleButton extends RelativeLayout {

    /**
     * The two ripple circles are the same size as the button and are drawn behind it. The second
     * one's set starts 1000 ms later, half of the 2000 ms cycle.
     */
    private RoundImageView rippleOne;

    private RoundImageView rippleTwo;

    private RoundImageView buttonCircle;

    private ImageView ringOne;
    private ImageView ringTwo;
    private ImageView ringThree;

    private TextView buttonView;

    /**
     * Holds the last exact width and height seen by onMeasure. Both stay 0 until a spec with mode
     * EXACTLY arrives, and animateRing and createRippleAnimator read them as the space around the
     * button.
     */
    private int measuredWidth;

    private int measuredHeight;

    /**
     * Set once the animations are built, so later measure passes do not add a second set of
     * animators.
     */
    private boolean layoutDone;

    /**
     * Every AnimatorSet this view starts is owned here, so onDetachedFromWindow can cancel them
     * all.
     */
    private List<AnimatorSet> animators = new ArrayList<>();

    public TextView getButtonView() {
        return buttonView;
    }

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setButtonColor(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        buttonCircle.setImageDrawable(colorDrawable);
    }

    public void setRipplesColor(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        rippleOne.setImageDrawable(colorDrawable);
        rippleTwo.setImageDrawable(colorDrawable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each set is cancelled before the list is cleared, so no looping animator is left running
        // without a reference here.
        try {
            for (AnimatorSet animatorSet : animators) {
                animatorSet.cancel();
            }
            animators.clear();
            // attached again, the next measure starts the animations anew
            layoutDone = false;
        } catch (Exception ignored) {
        }
    }

    private void initViews() {
        rippleOne = new RoundImageView(getContext());
        rippleTwo = new RoundImageView(getContext());
        buttonCircle = new RoundImageView(getContext());
        buttonView = new TextView(getContext());
        ringOne = new ImageView(getContext());
        ringTwo = new ImageView(getContext());
        ringThree = new ImageView(getContext());

        // Add order is draw order: the ripples are at the bottom, then the circle, the label over
        // it, and the rings on top.
        addView(rippleOne);
        addView(rippleTwo);
        addView(buttonCircle);
        addView(buttonView);
        addView(ringOne);
        addView(ringTwo);
        addView(ringThree);

        buttonView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        buttonView.setId(R.id.md6);
        buttonView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        buttonView.setTypeface(Typeface.DEFAULT_BOLD);
        buttonView.setTextColor(android.graphics.Color.WHITE);
        buttonView.setTextSize(DensityUtils.scaleValue(getContext(), 9.0F));
    }

    private void sizeCircle(RoundImageView circle, int width, int height) {
        // The cast holds because addView gave each child RelativeLayout's default LayoutParams.
        // The circle is centred and gets half its height as its radius.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) circle.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        circle.setLayoutParams(layoutParams);
        circle.setRadius(height / 2);
    }

    private void startAnimations(int width, int height) {
        // The button circle is sized but not animated. Only the ripples and the rings add to
        // animators.
        sizeCircle(buttonCircle, width, height);

        sizeCircle(rippleOne, width, height);
        animators.add(createRippleAnimator(rippleOne, 0, width, height));

        sizeCircle(rippleTwo, width, height);
        animators.add(createRippleAnimator(rippleTwo, 1000L, width, height));

        LayoutParams layoutParams = (LayoutParams) buttonView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        buttonView.setLayoutParams(layoutParams);

        ringOne.setImageResource(R.drawable.utn);
        ringTwo.setImageResource(R.drawable.utn);
        ringThree.setImageResource(R.drawable.utn);

        // Rings are staggered by 400 ms. animateRing only appends their sets, so it must run
        // before the start loop below.
        animateRing(ringOne, 0, width, height);
        animateRing(ringTwo, 400L, width, height);
        animateRing(ringThree, 800L, width, height);

        for (AnimatorSet animator : animators) {
            animator.start();
        }
    }

    private void animateRing(ImageView ringView, long startDelay, int width, int height) {
        // Example with measuredWidth 1000 and an 800 x 200 button, which spans from 100 px to 900
        // px: ringSize is 40 and rightMargin is (1000 - 400) / 2 - 50 = 250. The distance is then
        // 250 - 100 - margin, so the ring slides right and stops margin short of the button's
        // right edge.
        int margin = DensityUtils.scaleValue(getContext(), 10.0F);
        int ringSize = height / 5;
        RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(ringSize, ringSize);
        ringParams.rightMargin = (measuredWidth - width / 2) / 2 - height / 4;
        ringParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
        ringParams.addRule(CENTER_VERTICAL, TRUE);
        ringView.setLayoutParams(ringParams);

        int distance = ringParams.rightMargin - (measuredWidth - width) / 2 - margin;
        animators.add(createRingAnimator(ringView, startDelay, distance));
    }

    private AnimatorSet createRippleAnimator(RoundImageView ripple, long startDelay, int width, int height) {
        AnimatorSet rippleAnimatorSet = new AnimatorSet();

        // Ripples grow by two thirds of the space left around the button. With measuredHeight 300
        // and an 800 x 200 button, marginDelta is 66, so maxScaleX = 866 / 800 ≈ 1.08 and
        // maxScaleY = 266 / 200 = 1.33. The middle keyframe sits two thirds of the way from 1 to
        // the maximum, while alpha goes 1, 0.7, 0.
        int marginDelta = (measuredHeight - height) * 2 / 3;
        float minScaleX = 1.0F;
        float minScaleY = 1.0F;
        float maxScaleX = (float) (width + marginDelta) * 1.0F / width;
        float maxScaleY = (float) (height + marginDelta) * 1.0F / height;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ripple, XorStringDecoder.decode(new byte[]{}, 230), new float[]{minScaleX, (maxScaleX - minScaleX) * 2.0F / 3.0F + minScaleX, maxScaleX});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ripple, StringDecoder.decryptString(new byte[]{}, 111), new float[]{minScaleY, (maxScaleY - minScaleY) * 2.0F / 3.0F + minScaleY, maxScaleY});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ripple, StringDecoder.decryptString(new byte[]{}, 73), new float[]{1.0F, 0.7F, 0.0F});
        // Each child animator repeats on its own, and the set's 2000 ms duration is applied to
        // every child.
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimatorSet.setDuration(2000L);
        rippleAnimatorSet.setStartDelay(startDelay);
        rippleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        return rippleAnimatorSet;
    }

    private AnimatorSet createRingAnimator(View target, long startDelay, int distance) {
        AnimatorSet animatorSet = new AnimatorSet();

        int stepCount = 30;
        // Traced with distance 150: step is 5, visible is 145 and translateProgress is about 4.14.
        // Frames 0 to 34 then run from 0 to about 140.9, and frames 35 to 39 run 146, 147, 148,
        // 149 and 150, ending exactly at distance.
        float step = (float) distance / (float) stepCount;
        float visible = step * (float) (stepCount - 1);
        float invisible = (float) distance - step;
        int evenStepCount = stepCount + 5;
        float smallStep = step / 5.0F;
        float translateProgress = visible / (float) (stepCount + 5);
        // 35 even steps over most of the distance, then 5 small steps over the last part
        float[] translations = new float[stepCount + 10];
        for (int i = 0; i < translations.length; ++i) {
            if (i < evenStepCount) {
                translations[i] = (float) i * translateProgress;
            } else {
                float distanceInvisible = invisible + (float) (i - evenStepCount + 1) * smallStep;
                translations[i] = distanceInvisible;
            }
        }

        // There are 40 alpha keyframes, matching the 40 translations: the ring fades in over the
        // first ten, stays fully opaque for six, then drops to 0 in steps of 1/24.
        float[] alphas = new float[]{0F, 0.15F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.9583334F, 0.9166667F, 0.875F, 0.8333334F, 0.7916667F, 0.75F, 0.7083334F, 0.6666667F, 0.625F, 0.5833334F, 0.5416667F, 0.5F, 0.45833334F, 0.4166667F, 0.375F, 0.33333334F, 0.2916667F, 0.25F, 0.20833334F, 0.16666667F, 0.125F, 0.083333336F, 0.041666668F, 0.0F};

        String translationKey = XorStringDecoder.decode(new byte[]{}, 15);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(target, translationKey, translations);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, StringDecoder.decryptString(new byte[]{}, 244), alphas);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(2000L);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(translationAnimator).with(alphaAnimator);
        return animatorSet;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        // Example: an exact 1000 x 300 spec gives buttonHeight 200 and buttonWidth min(1000, 800)
        // = 800. The width is capped at five times the height and at four fifths of the measured
        // width.
        if (!layoutDone && measuredWidth > 0 && measuredHeight > 0) {
            layoutDone = true;
            int buttonHeight = 2 * measuredHeight / 3;
            int buttonWidth = Math.min(buttonHeight * 5, 4 * measuredWidth / 5);
            startAnimations(buttonWidth, buttonHeight);
            // measure the parts again with the sizes just given to them
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
