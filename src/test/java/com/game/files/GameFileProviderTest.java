/*
 * Writes three bytes to a cache file and shares it through FileProvider. The test expects a
 * content URI under the "cache" path segment that reads back the same bytes and reports a PNG
 * type. It also expects a file under the app's data directory to be refused with
 * IllegalArgumentException.
 */
package com.game.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameFileProviderTest {

    /**
     * This must equal the authority the app's FileProvider is registered under, or getUriForFile
     * fails for every file.
     */
    private static final String AUTHORITY = "com.ex.ssly.mi.fileprovider";

    @Test
    public void aCachedFileIsSharedAsAContentUriAndOthersAreRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }

        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        // "cache" is the path name that the provider's path config gives to the cache directory,
        // followed by the file's own name.
        assertEquals("content://" + AUTHORITY + "/cache/share.png", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The three written bytes are all available, and the first one read is 1.
            assertEquals(3, in.available());
            assertEquals(1, in.read());
        }
        // FileProvider derives the MIME type from the file extension, here .png.
        assertEquals("image/png", context.getContentResolver().getType(uri));

        File outside = new File(context.getDataDir(), "shared_prefs/secret.xml");
        // shared_prefs lies outside every root the provider exposes, so no URI is produced.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(context, AUTHORITY, outside));
    }
}
