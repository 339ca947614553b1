package app.assets.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpCityManagerTest {

    // The lookup's URL is hidden: the request fails, its answer still comes on the main thread, and no city is kept.
    @Test
    public void ipCityLookupStopsAtTheHiddenUrl() throws Exception {
        IpCityManager.getInstance().fetchCityInfo();
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", IpCityManager.getInstance().getCity());
    }
}
