/*
 * Tests the registration screen against a MockWebServer bound to loopback, whose address is passed
 * to ApiClient through a system property. One test fills the form and checks that each incomplete
 * state is rejected with toasts and no server request, then follows the agreement link. The other
 * submits complete forms and checks that the server's JSON code decides whether an account is
 * stored and the screen finishes. Main-looper idling advances posted and delayed work so toasts
 * and results become visible.
 */
package com.pelmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import app.debug.ui.AccountService;
import app.debug.ui.ApiClient;

import com.ex.ssly.mi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The registration screen: opened, incomplete forms refused on the screen, complete ones decided by a server on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameRegisterActivityTest {

    /**
     * A new server exists for each test method, because JUnit creates a fresh instance per test.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The property is set before any activity is built, so every request the screen makes goes
        // to this server.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // The property is cleared before shutdown, so later tests do not send requests to a closed
        // port.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * Each filled form uses the same real name and a checked agreement box, so only phone,
     * passwords and ID card vary between cases.
     */
    private static RealNameRegisterActivity fill(RealNameRegisterActivity activity, String phone, String password,
            String confirm, String idCard) {
        activity.phone.setText(phone);
        activity.password.setText(password);
        activity.confirmPassword.setText(confirm);
        activity.realName.setText("张三");
        activity.idCard.setText(idCard);
        activity.agreementCheckBox.setChecked(true);
        return activity;
    }

    private static void idle(long millis) {
        // Moves the paused main-looper clock forward by the given time and runs any tasks that
        // fall due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensAndRefusesAnIncompleteFormOnTheScreen() throws Exception {
        RealNameRegisterActivity activity = Robolectric.buildActivity(RealNameRegisterActivity.class).setup().get();
        assertEquals(activity.getString(R.string.realname_id_card_hint), activity.idCard.getHint().toString());
        View root = activity.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view, and under native graphics mode
        // it is really drawn. The write needs the target directory to exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/realname.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The confirm password is left empty, so the first register click must fail on the screen.
        fill(activity, "13800000000", "secret1", "", "11010119900307451X");

        activity.registerButton.performClick();
        // One toast comes from the click on the incomplete form.
        assertEquals(1, ShadowToast.shownToastCount());

        activity.confirmPassword.setText("secret2");
        idle(3000);
        // After the confirm field changes and the clock moves 3 s, the latest toast is the
        // mismatch message, which counts as the second toast.
        assertEquals(activity.getString(R.string.realname_password_mismatch), ShadowToast.getTextOfLatestToast());
        activity.registerButton.performClick();
        // The count is 1 from the first click, plus 1 for the mismatch, plus 1 from this click,
        // which gives 3.
        assertEquals(3, ShadowToast.shownToastCount());
        // No request was sent, so every rejection happened on the device.
        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());
        // Unchecked, the agreement is accepted in a dialog; the form is then checked and the page stays with its hint.
        activity.agreementCheckBox.setChecked(false);
        activity.registerButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.agreementCheckBox.isChecked());
        // Accepting the dialog adds the fourth toast, because the form is still checked and still
        // fails.
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        Spanned text = (Spanned) activity.agreementText.getText();
        // The clickable span covering characters 6 to 10 is the agreement link. Its onClick starts
        // a VIEW intent for the server base URL plus "/agreement".
        text.getSpans(6, 10, ClickableSpan.class)[0].onClick(activity.agreementText);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/agreement", page.getDataString());
    }

    private RealNameRegisterActivity submit(String idCard, String answer) throws Exception {
        // The reply is queued before the click, because the server answers requests in the order
        // the replies were queued.
        server.enqueue(new MockResponse().setBody(answer));
        RealNameRegisterActivity activity = fill(Robolectric.buildActivity(RealNameRegisterActivity.class).setup().get(),
                "13800000000", "secret1", "secret1", idCard);
        activity.registerButton.performClick();
        // This waits up to 5 s for the request and returns null on timeout, which makes the next
        // line fail.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/register", request.getPath());
        assertEquals(idCard, new JSONObject(request.getBody().readUtf8()).getString("idCard"));
        // The loop idles the main looper at most 500 times with a 10 ms sleep each time, about 5 s
        // in all, so the posted network result can close the progress dialog.
        for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two 1 s steps let delayed toasts and a delayed finish run after the result arrives.
        idle(1000);
        idle(1000);
        return activity;
    }

    @Test
    public void registersOnlyWhenTheServerSaysSo() throws Exception {
        // Code 1 is a refusal: its msg is shown as a toast, no account is stored, and the screen
        // stays open.
        RealNameRegisterActivity refused = submit("110101199003070000", "{\"code\":1,\"msg\":\"ID number does not match\"}");
        assertEquals("ID number does not match", ShadowToast.getTextOfLatestToast());
        assertNull(AccountService.getInstance().getAccount());
        assertFalse(refused.isFinishing());

        // Code 0 stores the phone number as the account and finishes the screen.
        RealNameRegisterActivity accepted = submit("11010119900307451X", "{\"code\":0,\"msg\":\"ok\",\"data\":1}");
        assertEquals("13800000000", AccountService.getInstance().getAccount());
        assertTrue(accepted.isFinishing());
    }
}
