package app.assets.secure;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Decrypts a Base64 text with the cipher of the packed assets (EncryptedAssetLoader.decrypt); "" when it can't.
public class StringCipher {

    public static String decrypt(String data, String key) {
        try {
            byte[] plain = EncryptedAssetLoader.decrypt(Base64.decode(data, Base64.DEFAULT), key);
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
