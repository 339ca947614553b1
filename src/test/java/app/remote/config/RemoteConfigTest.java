/*
 * Checks that RemoteConfig.load returns null when it finds no config, and that findItem looks up
 * an item by group name and item name without regard to case.
 */
package app.remote.config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    // The config's asset and file names are hidden, so load finds none.
    @Test
    public void loadFindsNoConfigWhileItsNamesAreHidden() {
        assertNull(RemoteConfig.load(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void findItemMatchesGroupAndItemIgnoringCase() {
        RemoteConfig config = new RemoteConfig();
        RemoteConfig.Group group = new RemoteConfig.Group();
        group.name = "Share";
        RemoteConfig.Item item = new RemoteConfig.Item();
        item.name = "WeChat";
        group.items.add(item);
        config.groups.add(group);
        // Lowercase names still find the item added under mixed-case names.
        assertSame(item, config.findItem("share", "wechat"));
        // A matching group with no such item gives null.
        assertNull(config.findItem("share", "qq"));
        // An item name that exists only under another group also gives null, so the group must
        // match first.
        assertNull(config.findItem("pay", "wechat"));
    }
}
