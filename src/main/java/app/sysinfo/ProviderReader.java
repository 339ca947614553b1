/*
 * Queries a content provider whose URI comes from Decryptor.decrypt and returns one named column's
 * string from the first row. The result is null when there is no cursor, no row, or a read that
 * fails.
 */
package app.sysinfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderReader {
    public final Context context;

    public String queryProviderValue() {
        String value = null;
        // Exceptions thrown by the query itself are outside the try and reach the caller.
        Cursor cursor = this.context.getContentResolver().query(Uri.parse((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{})), null, null, null, null);
        try {
            if (cursor != null) {
                // Only the first row is read; any further rows are ignored.
                if (cursor.moveToNext()) {
                    // If this throws, value stays null. The cursor is closed below, unless the
                    // call in the catch block also throws; in that case the cursor is closed there
                    // and that exception propagates.
                    value = cursor.getString(cursor.getColumnIndex((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{})));
                }
            }
        } catch (Throwable unused) {
            try {
                String ignored = (String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            } catch (Throwable e) {
                try {
                    cursor.close();
                } catch (Throwable unused2) {
                }
                throw e;
            }
        }
        // Runs on both the normal path and the caught-failure path; errors from close are ignored.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable unused3) {
            }
        }
        return value;
    }

    public ProviderReader(Context context) {
        this.context = context;
    }
}
