package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.onetrack.util.AppInfo;

import java.security.SecureRandom;

/**
 * Base64 (one line, no wrapping) and the local key that encrypts the event store and the log
 * files. The key is made once and kept in AppInfo, so rows and lines written before a restart
 * still decrypt after it.
 */
public class Codec {
    private static final int LOCAL_KEY_BYTES = 16;
    private static byte[] localKey;

    public static byte[] fromBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return fromBase64(text);
    }

    public static String encode(byte[] bytes) {
        return toBase64(bytes);
    }

    public static synchronized byte[] getRandomKey() {
        if (localKey == null) {
            String saved = AppInfo.getLocalKey();
            if (TextUtils.isEmpty(saved)) {
                byte[] key = new byte[LOCAL_KEY_BYTES];
                new SecureRandom().nextBytes(key);
                saved = toBase64(key);
                AppInfo.setLocalKey(saved);
            }
            localKey = fromBase64(saved);
        }
        return localKey;
    }
}
