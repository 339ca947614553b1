package app.assets.secure;

import android.util.Base64;

// Base64 of the asset tables.
public class Base64Encoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
