/*
 * A text view that picks its text size at draw time so the current text fits a single width.
 * onMeasure records that width as the spec width minus a margin. onDraw then scales the largest
 * size down in proportion and clamps it between a minimum and a maximum. It applies the result in
 * pixels before TextView draws. The limits come from dp defaults, which three custom XML
 * attributes or the setters can override.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ex.ssly.mi.R;

import app.assets.secure.LogUtil;
import app.logging.toast.DensityUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

@SuppressLint({"AppCompatCustomView"})
public class AutoSizeTextView extends TextView {
    // The pixel width the text may occupy, written by onMeasure; it stays zero until the first
    // measure pass.
    private int availableWidth;

    // These initial values are replaced by initAttributes in every constructor.
    private float minTextSize = 4.0f;

    private float maxTextSize = 10.0f;

    private float margin = 6.0f;

    public AutoSizeTextView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        initAttributes(context, attributeSet);
    }

    public AutoSizeTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        this.minTextSize = DensityUtils.dpToPx(context, 8.0f);
        this.maxTextSize = DensityUtils.dpToPx(context, 14.0f);
        this.margin = DensityUtils.dpToPx(context, 6.0f);
        if (attributeSet != null) {
            // TypedArray indices follow this array: 0 is vpt (margin), 1 is upt (maximum) and 2 is
            // vi5 (minimum), as the reads below use them.
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, new int[]{R.attr.vpt, R.attr.upt, R.attr.vi5});
            this.minTextSize = attributes.getDimension(2, this.minTextSize);
            this.maxTextSize = attributes.getDimension(1, this.maxTextSize);
            this.margin = attributes.getDimension(0, this.margin);
            // recycle returns the TypedArray to the system pool, so no attribute may be read from
            // it afterwards.
            attributes.recycle();
        }
    }

    // Rounds each glyph's advance up before adding, so the total can exceed the exact width by
    // under one pixel per character. For example, widths 3.2 and 4.1 give 4 + 5 = 9.
    public int measureTextWidth(Paint paint, String text) {
        if (text == null || text.length() <= 0) {
            return 0;
        }
        int length = text.length();
        float[] widths = new float[length];
        paint.getTextWidths(text, widths);
        int total = 0;
        for (int index = 0; index < length; index++) {
            total += (int) Math.ceil((double) widths[index]);
        }
        return total;
    }

    public float getmMargin() {
        return this.margin;
    }

    public float getmMaxTextSize() {
        return this.maxTextSize;
    }

    public float getmMinTextSize() {
        return this.minTextSize;
    }

    public void onDraw(Canvas canvas) {
        float textSize = this.maxTextSize;
        // the text's width at the largest size
        float textWidth = (float) measureTextWidth(getPaint(), getText().toString()) * textSize / getTextSize();
        float available = (float) this.availableWidth;
        // From the largest size, shrink the text proportionally so it fits the available width
        if (textWidth > available) {
            // Example: text 200 px wide at a current size of 20 px with a 30 px maximum measures
            // 300 px at the maximum. With 150 px available, the size becomes 150 / (300 / 30) =
            // 15.
            textSize = available / (textWidth / textSize);
        }
        // The minimum is applied first and the maximum last, so if the minimum exceeds the
        // maximum, the maximum wins.
        float min = this.minTextSize;
        if (textSize < min) {
            textSize = min;
        }
        float max = this.maxTextSize;
        if (textSize > max) {
            textSize = max;
        }
        LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 182), XorStringDecoder.decode(new byte[]{}, 8) + textSize);
        LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 62), StringDecoder.decryptString(new byte[]{}, 1) + this.maxTextSize);
        // This changes the paint size the next onDraw measures with; the ratio by getTextSize in
        // the width formula cancels that out.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        super.onDraw(canvas);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size rather than the measured width. Under UNSPECIFIED the spec size may
        // be 0, which makes availableWidth negative, so onDraw then falls back to the minimum
        // size.
        this.availableWidth = (int) (((float) MeasureSpec.getSize(widthMeasureSpec)) - this.margin);
    }

    // The setters only store values: size limits take effect at the next onDraw, and the margin at
    // the next onMeasure.
    public void setmMargin(float margin) {
        this.margin = margin;
    }

    public void setmMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setmMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
