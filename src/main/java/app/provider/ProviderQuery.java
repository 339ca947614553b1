/*
 * Reads one string from a content provider whose Uri is chosen by a numeric type and an optional
 * key. queryValue reads only the first row and one named column. It returns null when the cursor
 * is null or has no rows.
 */
package app.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class ProviderQuery {

    public Context context = null;

    public ProviderQuery(Context ctx){
        context = ctx;
    }

    public String queryValue(int type, String key) {
        Uri uri = getUri(type, key);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(StringDecoder.decryptString(new byte[]{}, 142));
                value = cursor.getString(columnIndex);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        } else {
            Log.d(XorStringDecoder.decode(new byte[]{}, 137), StringDecoder.decryptString(new byte[]{}, 245));
        }
        return value;
    }

    // The provider's Uri for a type (and key); IdentityManager watches the same Uri.
    public static Uri getUri(int type, String key) {
        Uri uri = null;
        // 根据类型选择要查询的 Uri
        if (type == 1) {
            uri = Uri.parse(XorStringDecoder.decode(new byte[]{}, 164) + key);
        } else if (type == 0) {
            uri = Uri.parse(XorStringDecoder.decode(new byte[]{}, 197));
        } else if (type == 2) {
            uri = Uri.parse(StringDecoder.decryptString(new byte[]{}, 8)  + key);
        } else if (type == 4) {
            uri = Uri.parse(StringDecoder.decryptString(new byte[]{}, 26));
        }
        return uri;
    }
}
