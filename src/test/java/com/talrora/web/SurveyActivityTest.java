package com.talrora.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.ads.AdCallbackHolder;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.StartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

// The survey page as the game opens it: the game sets the answer listener, opens the page with its URL, and
// hears the page's answer through the JavaScript bridge, or a refusal when the user leaves unanswered.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyActivityTest {

    private static ActivityController<SurveyActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        intent.putExtra(XorStringDecoder.decode(new byte[]{}, 116), url);
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup();
    }

    @Test
    public void theSurveyReportsItsAnswerAndALeaveWithoutOneAsARefusal() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        AdCallbackHolder.getInstance().setListener(answers::add);

        ActivityController<SurveyActivity> page = open("https://survey.example/form");
        ShadowWebView web = shadowOf(page.get().webView);
        assertEquals("https://survey.example/form", web.getLastLoadedUrl());
        assertTrue(page.get().webView.getSettings().getJavaScriptEnabled());
        SurveyActivity.JSInterface bridge = (SurveyActivity.JSInterface)
                web.getJavascriptInterface(StringDecoder.decryptString(new byte[]{}, 115));
        bridge.showDescription("later");
        // The page's accept answer (hidden; what the code compares with).
        bridge.showDescription(StringDecoder.decryptString(new byte[]{}, 150));
        StartTest.screenshot(page.get().getWindow().getDecorView(), "target/survey.png");
        page.pause().stop().destroy();
        assertEquals(Arrays.asList(false, true), answers);

        answers.clear();
        open("https://survey.example/form").pause();
        assertEquals(Arrays.asList(false), answers);
        // Opened without a URL, the page closes.
        assertTrue(Robolectric.buildActivity(SurveyActivity.class).setup().get().isFinishing());
    }
}
