/*
 * Checks that SdkBridge.openWebPage starts an activity. The test hands that intent to WebActivity
 * and confirms that the page loads the same URL, then saves a screenshot of the page.
 */
package com.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.intent.launch.IntentLauncherTest;
import app.telemetry.StartTest;

import com.sdk.bridge.SdkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityTest {

    @Test
    public void theBridgesWebPageOpensOnItsUrl() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.openWebPage("https://game.example/notice");
        // The intent is taken from the shadow's queue of started activities. It is null if the
        // bridge started nothing.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Building with the intent runs WebActivity through create, start and resume, as a real
        // launch would.
        Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://game.example/notice", IntentLauncherTest.loadedUrl(page));
        // The picture is written to target/web.png.
        StartTest.screenshot(page.getWindow().getDecorView(), "target/web.png");
    }
}
