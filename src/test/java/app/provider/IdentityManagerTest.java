package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The identity is read from a content provider of our own and read again when the provider reports a change.
@RunWith(RobolectricTestRunner.class)
public class IdentityManagerTest {

    public static class IdProvider extends ContentProvider {
        static String value = "id-1";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // the column ProviderQuery reads is hidden: "" with the stand-in decoders
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void identityComesFromTheProviderAndFollowsItsChanges() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(IdProvider.class, "identity.test");
        // the device-wide Uri (type 0) is hidden, so nothing answers it here
        assertFalse(IdentityUtils.isAvailable(app));
        assertNull(IdentityUtils.getIdentity(app));

        // type 1 appends the key to a hidden prefix ("" here), so the key alone names our provider
        Uri uri = Uri.parse("content://identity.test/vaid");
        IdentityManager.getInstance(app).queryService(1, uri.toString());
        assertTrue(IdentityUtils.isAvailable(app));
        assertEquals("id-1", IdentityUtils.getIdentity(app));

        IdProvider.value = "id-2";
        app.getContentResolver().notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("id-2", IdentityUtils.getIdentity(app));
    }
}
