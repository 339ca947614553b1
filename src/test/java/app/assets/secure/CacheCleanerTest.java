/*
 * Creates one file each in the cache dir, the files dir and an extra app dir, runs
 * CacheCleaner.clearAll with the extra dir's path, and checks all three are gone.
 */
package app.assets.secure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    @Test
    public void clearAllDeletesTheCachesTheFilesAndTheGivenPaths() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cached = new File(context.getCacheDir(), "img/a.png");
        File kept = new File(context.getFilesDir(), "save/slot1");
        File extra = new File(context.getDir("extra", 0), "x/y.bin");
        // mkdirs builds the nested folders, and createNewFile must report a fresh file.
        for (File file : new File[]{cached, kept, extra}) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        CacheCleaner.clearAll(context, context.getDir("extra", 0).getPath());
        assertFalse(cached.exists());
        assertFalse(kept.exists());
        // The parent folder x itself is gone, so under a given path clearAll removes directories,
        // not only files.
        assertFalse(extra.getParentFile().exists());
    }
}
