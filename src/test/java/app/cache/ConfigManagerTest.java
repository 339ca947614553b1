package app.cache;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.model.ConfigItem;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The ad scene config. Its keys are hidden and decode to "", so every field of a placement reads the one key "";
// a scene's id and its list of placements would both stand under that key, so no scene can be read: the
// scene config stops there.
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    // A server config with a scene that can't be read (its placements are no list) is not taken: the scenes in
    // force stay, and it blocks no later config.
    @Test
    public void placementsAreFiledByTypeAndABrokenConfigKeepsTheScenes() throws Exception {
        ConfigManager config = new ConfigManager();
        List<ConfigItem.ConfigItemExtra> items = config.parseItems(new JSONArray("[{\"\":\"1\"},{\"\":\"2\"}]"));
        assertEquals("1", items.get(0).placementId);
        assertEquals(asList(items.get(0)), items.get(0).preloadPlacements);
        assertSame(items.get(1), items.get(0).placementScenes.get("2"));
        ConfigItem scene = new ConfigItem();
        config.entries.add(scene);
        config.applyConfig(new JSONArray("[{\"\":1}]"), 2);
        assertFalse(config.fetchedOnce);
        assertFalse(config.loaded);
        assertEquals(asList(scene), config.entries);
    }
}
