/*
 * Checks the real-name flow. With privacy agreed and the pay core loaded with its configured
 * channels, an uncertified user's openCertification starts the real-name screen from the running
 * game activity. After an account is saved and the game goes through pause and resume, the
 * listener hears true exactly once.
 */
package app.cache.loader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import app.debug.ui.AccountService;
import sdk.privacy.PrivacyManager;

import com.ex.ssly.mi.GameActivity;
import com.pelmetix.RealNameRegisterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    // Not certified: the real-name screen opens, and when the game is back the listener hears the new state.
    @Test
    public void certificationOpensTheRealNameScreen() throws Exception {
        // Agreed before the pay core and the game activity are built.
        PrivacyManager.getInstance(RuntimeEnvironment.getApplication()).markAgreed();
        PayManager manager = PayTesting.channels();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        final List<Boolean> heard = new ArrayList<>();
        assertFalse(manager.isCertificationed());
        manager.openCertification(new PayManager.CertificationListener() {
            @Override
            public void onCertificationResult(boolean certified) {
                heard.add(certified);
            }
        });
        assertEquals(RealNameRegisterActivity.class.getName(),
                shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());
        AccountService.getInstance().saveAccount("13800000000");
        // The new state is heard only on this resume after the account save; the one-element list
        // shows it arrives once.
        game.pause().resume();
        assertEquals(Collections.singletonList(true), heard);
    }
}
