package app.debug.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.ex.ssly.mi.R;

// Base of the registration screen: the delayed input hints (posted on handler by the screen's watchers),
// the progress dialog of a request, and the account store the registered phone number goes to.
public class MessageActivity extends Activity {

    public Handler handler;

    // The ID number check's result, shown by idCardHintRunnable
    public String idCardCheckResult;

    public ProgressDialog progressDialog;

    public AccountService accountService = AccountService.getInstance();

    // Phone number hint
    public Runnable phoneHintRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.realname_phone_error));
        }
    };

    // The two passwords differ
    public Runnable passwordMismatchRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.realname_password_mismatch));
        }
    };

    public Runnable idCardHintRunnable = new Runnable() {
        @Override
        public void run() {
            showToast(idCardCheckResult);
        }
    };

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
