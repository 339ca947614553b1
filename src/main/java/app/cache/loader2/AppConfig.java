/*
 * Builds an untitled dialog from the pay-fail layout and looks up its three buttons once. Each
 * setter attaches a click handler and shows or hides its button; a button whose setter is never
 * called keeps the visibility the layout gives it.
 */
package app.cache.loader2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ex.ssly.mi.R;

// The pay-failure dialog: pay again through another channel (primary: pay type 11, secondary: pay type 10) or
// cancel. A choice without a listener is not shown.
public class AppConfig extends Dialog {

    private final View primaryButton;
    private final View secondaryButton;
    private final View cancelButton;

    public AppConfig(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_fail_dialog);
        // Back presses and touches outside do not close the dialog, so it goes away only when
        // code, such as a button's handler, dismisses it.
        setCancelable(false);
        primaryButton = findViewById(R.id.pay_fail_primary);
        secondaryButton = findViewById(R.id.pay_fail_secondary);
        cancelButton = findViewById(R.id.pay_fail_cancel);
    }

    private static void bind(View button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        // A null listener removes the handler and makes the button GONE, so the button takes no
        // room in the layout.
        button.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setPrimaryPayClickListener(View.OnClickListener listener) {
        bind(primaryButton, listener);
    }

    public void setSecondaryPayClickListener(View.OnClickListener listener) {
        bind(secondaryButton, listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        bind(cancelButton, listener);
    }
}
