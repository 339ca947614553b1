package app.assets.secure;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Makes a request payload fit to append to a URL: URL-safe Base64 of its UTF-8 bytes.
public class PayloadEncoder {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
