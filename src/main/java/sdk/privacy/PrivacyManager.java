package sdk.privacy;

import com.renvatec.ProtocolDialogActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

// The user's privacy consent: the agree or refuse of the consent screen (ProtocolDialogActivity), kept on the
// device, and the callback that the screen calls with it. Until the user agrees, the screen shows on each start.
public class PrivacyManager {

    public interface Callback {
        void onAgreed();

        void onRefused();
    }

    private static final String PREFS = "sdk_privacy";
    private static final String KEY_CONSENT = "consent";
    private static final int AGREED = 1;
    private static final int REFUSED = 2;

    private static PrivacyManager instance;

    private Context context;
    public Callback callback;

    public static synchronized PrivacyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAgreed() {
        return prefs().getInt(KEY_CONSENT, 0) == AGREED;
    }

    public boolean isRefused() {
        return prefs().getInt(KEY_CONSENT, 0) == REFUSED;
    }

    public void markAgreed() {
        prefs().edit().putInt(KEY_CONSENT, AGREED).apply();
    }

    public void markRefused() {
        prefs().edit().putInt(KEY_CONSENT, REFUSED).apply();
    }

    // Agreed before: the callback's onAgreed at once. Else the consent screen opens and calls it with the choice.
    public void showIfNotAgreed(Activity activity, Callback callback) {
        this.callback = callback;
        if (isAgreed()) {
            callback.onAgreed();
            return;
        }
        activity.startActivity(new Intent(activity, ProtocolDialogActivity.class));
    }
}
