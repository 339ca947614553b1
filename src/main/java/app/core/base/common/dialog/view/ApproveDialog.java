/*
 * A plain Dialog subclass whose constructor only passes the context on to Dialog.
 */
package app.core.base.common.dialog.view;

import android.app.Dialog;
import android.content.Context;

// The age-appropriate notice dialog.
public class ApproveDialog extends Dialog {

    public ApproveDialog(Context context) {
        super(context);
    }
}
