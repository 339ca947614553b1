/*
 * Checks SplashConfig's values before and after manifest meta-data is set; the instance is taken
 * once, and later calls show the new values, so each getter reads the meta-data at call time.
 */
package app.remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.assets.secure.TestMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    @Test
    public void settingsComeFromTheManifestWithTheLauncherAsTheDefault() {
        SplashConfig config = SplashConfig.getInstance();
        // With no meta-data the splash activity is the game's own activity, and the logo path is
        // the part of its name after the last dot.
        assertEquals("com.ex.ssly.mi.GameActivity", config.getSplashActivityName());
        assertEquals("GameActivity", config.getLogoPath());
        // No layout is configured yet, so no splash view is made.
        assertNull(config.createSplashView(RuntimeEnvironment.getApplication(), false));

        TestMetaData.set(SplashConfig.META_ORIENTATION, "portrait");
        TestMetaData.set(SplashConfig.META_SPLASH_ACTIVITY, "com.ex.ssly.mi.LogoActivity");
        // The layout is given as the decimal string of a resource id.
        TestMetaData.set(SplashConfig.META_SPLASH_LAYOUT, String.valueOf(android.R.layout.simple_list_item_1));
        assertEquals(1, config.getOrientationMode());
        assertEquals("com.ex.ssly.mi.LogoActivity", config.getSplashActivityName());
        View splash = config.createSplashView(RuntimeEnvironment.getApplication(), false);
        // The platform's simple_list_item_1 layout has a TextView as its root, so the inflated
        // view shows that the configured layout was used.
        assertTrue(splash instanceof TextView);

        TestMetaData.set(SplashConfig.META_ORIENTATION, "landscape");
        // Once the orientation is "landscape", getOrientation gives 0.
        assertEquals(0, config.getOrientation());
    }
}
