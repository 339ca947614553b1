package sdk.privacy.widget;

import android.app.Dialog;
import android.content.Context;

// A Dialog of the given style and layout whose window is widthDp x heightDp; a negative size is a
// LayoutParams value (-1 match parent, -2 wrap content).
public class FixedSizeDialog extends Dialog {

    public FixedSizeDialog(Context context, float widthDp, float heightDp, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
        getWindow().setLayout(toPixels(context, widthDp), toPixels(context, heightDp));
    }

    private static int toPixels(Context context, float dp) {
        return dp < 0 ? (int) dp : (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
