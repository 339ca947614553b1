package com.renvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;

import app.provider.AdProviderRegistry;

import com.ex.ssly.mi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.privacy.PrivacyManager;

// The consent screen's refuse and agree, each kept by PrivacyManager, passed to its callback and reported.
// With the stand-in decoders the screen's onCreate stops at Color.parseColor("") (the hidden colour of its
// agreement links) before it tags its buttons, so the test hands onClick a view tagged as onCreate tags them
// (1 close, 2 agree, 3 disagree).
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogActivityTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> choices = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdProviderRegistry.statsReporter = (Context context, String name, HashMap<String, String> params) -> events.add(name);
        PrivacyManager.getInstance(app).callback = new PrivacyManager.Callback() {
            @Override
            public void onAgreed() {
                choices.add("agreed");
            }

            @Override
            public void onRefused() {
                choices.add("refused");
            }
        };
    }

    private ProtocolDialogActivity openScreen() {
        ActivityController<ProtocolDialogActivity> controller = Robolectric.buildActivity(ProtocolDialogActivity.class);
        try {
            controller.create();
            fail("the agreement text's hidden colour is now decoded: drive the buttons themselves");
        } catch (StringIndexOutOfBoundsException hiddenColour) {
            // Color.parseColor("") in createSpannableString
        }
        return controller.get();
    }

    private static void click(ProtocolDialogActivity screen, int viewId, int tag) {
        View button = screen.findViewById(viewId);
        button.setTag(tag);
        screen.onClick(button);
    }

    @Test
    public void refuseThenAgreeAreKeptAndReported() {
        // A game whose refuse flow (agreement flag 4) has no second chance: disagree refuses at once.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("privacy.agreement_flag", 4);
        PrivacyManager privacy = PrivacyManager.getInstance(app);

        ProtocolDialogActivity screen = openScreen();
        click(screen, R.id.djo, 3);
        assertTrue(screen.isFinishing());
        assertTrue(privacy.isRefused());
        assertFalse(privacy.isAgreed());
        assertEquals(1, events.size());

        screen = openScreen();
        click(screen, R.id.zc9, 2);
        assertTrue(screen.isFinishing());
        assertTrue(privacy.isAgreed());
        assertFalse(privacy.isRefused());
        assertEquals(2, events.size());
        assertEquals(List.of("refused", "agreed"), choices);
    }
}
