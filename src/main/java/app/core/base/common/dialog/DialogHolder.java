package app.core.base.common.dialog;

import app.core.base.common.dialog.view.ApproveDialog;

// The shared age-appropriate notice dialog, once one is built (PaySdk.showApproveCommonDialog shows it).
public class DialogHolder {

    public static ApproveDialog approveDialog;
}
