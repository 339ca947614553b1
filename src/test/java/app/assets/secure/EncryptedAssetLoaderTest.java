package app.assets.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.Config;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedAssetLoaderTest {

    // The archive is named from the manifest's app id (20240101): its first digit plus its last three give the
    // length, at least 5, of the name taken from the app id's digest (hidden here, so from the app id itself).
    @Test
    public void readsAConfigTextFromTheUnpackedArchive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("20240", EncryptedAssetLoader.getKeyName(context));
        String archive = context.getFilesDir().getAbsolutePath() + "20240";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("agents/wx.xml"));
            zip.write("<agent>\n<name>wx</name>\n</agent>".getBytes(StandardCharsets.UTF_8));
        }

        assertEquals("<agent><name>wx</name></agent>", EncryptedAssetLoader.readDecryptedText(context, "agents/wx.xml"));
        assertEquals("", EncryptedAssetLoader.readDecryptedText(context, "agents/none.xml"));
        // There is no packed asset to unpack (its cipher name is hidden as well), so the unpack is tried again.
        assertFalse(EncryptedAssetLoader.initialized);
    }

    // The asset-name table is found by the digest of the app id; that digest's algorithm name is hidden, so the
    // table's path can't be made and Config (and CityDataCache) can't be built.
    @Test
    public void theNameTableStopsAtTheHiddenDigest() {
        Throwable failure = null;
        try {
            Config.shared();
        } catch (IllegalStateException e) {
            failure = e;
        }
        while (failure != null && !(failure instanceof StringIndexOutOfBoundsException)) {
            failure = failure.getCause();
        }
        assertTrue(failure instanceof StringIndexOutOfBoundsException);
    }
}
