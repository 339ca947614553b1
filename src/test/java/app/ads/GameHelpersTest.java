/*
 * Runs four independent Robolectric tests on the game's helpers: deep-link intents given to
 * GameActivity at launch and through onNewIntent, the redeem-code dialog driven by hand after its
 * own view setup throws, the JSON form of an unused and a spent voucher, and the ad facade passing
 * calls to whatever AdProvider sits in AdProviderRegistry.currentProvider. AppConfig, AdManager
 * and AdProviderRegistry are shared static state, so the facade test puts the registered provider
 * back in a finally block. Screenshots are written under target/.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.callback.StatusCallback;
import app.provider.AdProviderRegistry;
import app.sdk.core.base.provider.api.AdProvider;
import app.telemetry.StartTest;

import com.ex.ssly.mi.GameActivity;
import com.ex.ssly.mi.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// The helpers the game calls: its activity's delegate (deep links), the redeem-code dialog, vouchers, the ad facade.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHelpersTest {

    @Test
    public void aDeepLinkToTheLogoActivityKeepsItsExtrasAndQueryParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ssly://open?campaign=spring&level=3"));
        link.setComponent(new ComponentName(app, GameActivity.class));
        // Extras of three types go in. The asserts below show each one comes back as a string, so
        // 42L reads as "42" and true as "true".
        link.putExtra("from", "push").putExtra("uid", 42L).putExtra("vip", true);
        // setup() runs create, start and resume, so the link is handled during launch; the RESUMED
        // check shows the lifecycle finished with the intent in place.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, link).setup();
        assertEquals(Lifecycle.State.RESUMED, game.get().getLifecycle().getCurrentState());
        // Extras and query parameters end up in one map keyed by name, which is why campaign and
        // level sit beside from, uid and vip.
        HashMap<String, String> params = AppConfig.getInstance().getDeeplinkParams();
        System.out.println("Deep-link parameters: " + params);
        assertEquals("push", params.get("from"));
        assertEquals("42", params.get("uid"));
        assertEquals("true", params.get("vip"));
        assertEquals("spring", params.get("campaign"));
        assertEquals("3", params.get("level"));

        // A second link while the game runs comes through onNewIntent.
        game.newIntent(new Intent(link).setData(Uri.parse("ssly://open?campaign=summer")));
        // The second link's query gives campaign the new value "summer".
        assertEquals("summer", AppConfig.getInstance().getDeeplinkParams().get("campaign"));
        // An intent for another activity is no deep link of the game.
        new ActivityDelegate(game.get()).handleDeeplink(new Intent().setClassName(app, "com.web.WebActivity").putExtra("other", "1"));
        // Only the "other" key is checked here; the test does not show whether earlier entries
        // stay.
        assertFalse(AppConfig.getInstance().getDeeplinkParams().containsKey("other"));
        StartTest.screenshot(game.get().getWindow().getDecorView(), "target/deeplink.png");
        game.pause().stop().destroy();
        // Shows the lifecycle ran down to DESTROYED.
        assertEquals(Lifecycle.State.DESTROYED, game.get().getLifecycle().getCurrentState());
    }

    @Test
    public void theRedeemCodeDialogRefusesAnEmptyCodeAndPassesAFilledOne() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        CdKeyDialog dialog = new CdKeyDialog(activity, android.R.style.Theme_Material_Light_Dialog);
        final List<String> used = new ArrayList<>();
        dialog.setListener(used::add);
        // If show() ever returned normally, fail() would end the test, so this block expects the
        // exception.
        try {
            dialog.show();
            fail();
        } catch (NullPointerException e) {
            // initViews asks for the layout inflater under a hidden service name ("") and gets none.
            System.out.println("CdKeyDialog.show stopped in initViews: " + e);
        }
        // From there on as initViews does with the inflater.
        ViewGroup v = (ViewGroup) LayoutInflater.from(dialog.getContext()).inflate(R.layout.x9p, null);
        dialog.closeButton = (ImageView) v.findViewById(R.id.jvi);
        dialog.keyInput = (EditText) v.findViewById(R.id.il2);
        dialog.confirmButton = (ImageView) v.findViewById(R.id.w5v);
        // The dialog itself is the click listener for both buttons, as initViews wires them.
        dialog.confirmButton.setOnClickListener(dialog);
        dialog.closeButton.setOnClickListener(dialog);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window width becomes the ratio times the display width; on a 1080-pixel display that
        // is 972. The delta of 1 allows for rounding.
        dialog.setWidthRatio(0.9f);
        int width = dialog.getWindow().getAttributes().width;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 0.9, width, 1);

        // An empty input gives exactly one toast and never reaches the listener.
        dialog.confirmButton.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(used.isEmpty());
        dialog.keyInput.setText("SPRING-2024");
        dialog.confirmButton.performClick();
        // A filled code reaches the listener unchanged, once.
        assertEquals(Arrays.asList("SPRING-2024"), used);

        // The pressed button fades in again (300 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View window = dialog.getWindow().getDecorView();
        // Gives the decor view a size before it is drawn: the width is fixed at the dialog width
        // and the height is capped at 800 pixels.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        StartTest.screenshot(window, "target/cdkey.png");
    }

    @Test
    public void aVoucherGivesItsLabelInItsJsonOnlyWhileUnused() throws Exception {
        // Apart from ids, URLs and codes, the two vouchers differ only in the seventh argument, 0
        // versus 1; the asserts tie 0 to the unused voucher.
        Voucher unused = new Voucher("v1", 2, "Gold pack", "100 gold", "https://shop.example/v1", "gold", 0, 1,
                ad.manager.AdRequest.DEFAULT_LEVEL, "GOLD-1", false);
        Voucher spent = new Voucher("v2", 2, "Gold pack", "100 gold", "https://shop.example/v2", "gold", 1, 1,
                ad.manager.AdRequest.DEFAULT_LEVEL, "GOLD-2", false);
        System.out.println("Vouchers: " + unused + " " + spent);
        // With the stand-in decoders every attribute key is "" and each value replaces the last: the label comes last.
        assertEquals(unused.label, new JSONObject(unused.toString()).get(""));
        // isNull holds when the key is missing and when it maps to JSON null alike, so this shows
        // only that the spent voucher has no label value there.
        assertTrue(new JSONObject(spent.toString()).isNull(""));
    }

    @Test
    public void theAdFacadePassesConsentAndLoadsToTheRegisteredProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AdProvider registered = AdProviderRegistry.currentProvider;
        AdProviderRegistry.currentProvider = null;
        // With no provider registered, loadAd must return without throwing; nothing else is
        // checked for this call.
        AdManager.getInstance().loadAd(app, "p1");
        final List<String> calls = new ArrayList<>();
        // A provider that records each call in order, so the assert below can check both the
        // sequence and the arguments.
        AdProviderRegistry.currentProvider = new AdProvider() {
            public void setConsent(boolean granted, String consent) {
                calls.add("consent " + granted + " " + consent);
            }

            public void loadAd(Context context, String adId) {
                calls.add("loadAd " + adId);
            }

            public void load(int cooldown, StatusCallback callback) {
                calls.add("load " + cooldown);
            }
        };
        // The finally block puts the registered provider back even if a call throws, so later
        // tests see it.
        try {
            AdManager.getInstance().setConsent(true, "personalised");
            AdManager.getInstance().loadAd(app, "p1");
        } finally {
            AdProviderRegistry.currentProvider = registered;
        }
        // setConsent passes its arguments unchanged. The one loadAd call gives two provider calls:
        // loadAd with the id, then load with a cooldown of 100.
        assertEquals(Arrays.asList("consent true personalised", "loadAd p1", "load 100"), calls);
    }
}
