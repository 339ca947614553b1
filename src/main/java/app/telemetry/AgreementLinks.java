/*
 * Both pages are the ApiClient server address with /agreement or /privacy appended. open prefers
 * the activity from AppContext.getActivity and falls back to the Application context when none is
 * alive.
 */
package app.telemetry;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.assets.secure.LogUtil;
import app.debug.ui.ApiClient;

// Opens the account server's user agreement and privacy policy pages in the browser, from the current activity.
public class AgreementLinks {

    private static final AgreementLinks instance = new AgreementLinks();

    public static AgreementLinks getInstance() {
        return instance;
    }

    public void openUserAgreement() {
        open(ApiClient.getInstance().getServer() + "/agreement");
    }

    public void openPrivacyPolicy() {
        open(ApiClient.getInstance().getServer() + "/privacy");
    }

    private void open(String url) {
        Context context = AppContext.getInstance().getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context == null) {
            context = AppContext.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logDebug("AgreementLinks", String.valueOf(e));
        }
    }
}
