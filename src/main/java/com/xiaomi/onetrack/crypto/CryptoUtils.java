/*
 * Wraps symmetric javax.crypto ciphers around string keys and text. The public decrypt and encrypt
 * entry points turn Base64, hex or plain strings into bytes, run them through a Cipher built from
 * a SecretKeySpec over the raw key bytes, and turn the result back into text. Failures inside the
 * cipher calls are logged and reported as null instead of being thrown. A shared KeyGenerator, set
 * up once in the static block, supplies fresh 128-bit keys, and hashSorted reorders a string's
 * characters before handing it to Digests.
 */
package com.xiaomi.onetrack.crypto;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.util.Base64;

import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String aesTransform;
    private static final String keyAlias;

    private static KeyGenerator keyGenerator;

    private static final String saltSeed;

    static {
        try {
            // The generator is prepared once per class load; if getInstance or init throws, the
            // error is only logged and keyGenerator stays null, so generateKey depends on this
            // block having succeeded.
            keyGenerator = KeyGenerator.getInstance(StringDecoder.decryptString(new byte[]{}, 81));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.error(Logger.tag(StringDecoder.decryptString(new byte[]{}, 69)),
                    StringDecoder.decryptString(new byte[]{}, 202), e);
        }
        keyAlias = StringDecoder.decryptString(new byte[]{}, 82);
        aesTransform = XorStringDecoder.decode(new byte[]{}, 183);
        saltSeed = StringDecoder.decryptString(new byte[]{}, 38);
    }

    // null when the data does not decrypt
    public static String decryptBase64(String data, String key) {
        // Flag 10 is Base64.URL_SAFE (8) plus Base64.NO_WRAP (2), the same flags encryptBase64
        // uses, so text produced there decodes here.
        byte[] plain = decryptWithKey(Base64.decode(data, 10), key);
        return plain == null ? null : new String(plain);
    }

    public static String decryptHex(String hex, String key) {
        byte[] plain = decryptWithKey(hexToBytes(hex), key);
        return plain == null ? null : new String(plain);
    }

    private static byte[] decryptWithKey(byte[] data, String key) {
        try {
            // The key string's bytes in the platform default charset become the raw key, so its
            // byte length must be one the cipher accepts; any failure, including a bad key or bad
            // padding, is logged and becomes a null result.
            SecretKeySpec secretKeySpec = new SecretKeySpec(toBytes(key), StringDecoder.decryptString(new byte[]{}, 121));
            Cipher instance = Cipher.getInstance(StringDecoder.decryptString(new byte[]{}, 222));
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.tag(XorStringDecoder.decode(new byte[]{}, 233)), XorStringDecoder.decode(new byte[]{}, 164), e);
            return null;
        }
    }

    public static String encryptBase64(String text, String key) {
        return Base64.encodeToString(encryptToBytes(text, key), 10);
    }

    public static String encryptEncoded(String text, String key) {
        return ByteEncoder.encode(encryptToBytes(text, key));
    }

    private static byte[] encryptToBytes(String text, String key) {
        // Text and key are both encoded with the platform default charset, so results for
        // non-ASCII input depend on that charset.
        return encrypt(text.getBytes(), key.getBytes());
    }

    public static byte[] generateKey() {
        // Each call returns the raw bytes of a new random key; the key is not stored anywhere.
        return keyGenerator.generateKey().getEncoded();
    }

    public static String hashSorted(String input) {
        String result = "";
        try {
            String salted = input + RsaKeyStore.hashSuffix;
            char[] charArray = salted.toCharArray();
            // Reorders the characters before hashing
            for (int i = 0; i < charArray.length; i++) {
                for (int j = 0; j < charArray.length - 1; j++) {
                    if (charArray[i] < charArray[j]) {
                        char c = charArray[i];
                        charArray[i] = charArray[j];
                        charArray[j] = c;
                    }
                }
            }
            // On any exception the error is logged and the initial empty string is returned in
            // place of a hash.
            result = Digests.hashNonEmpty(new String(charArray));
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 29), "" + StringDecoder.decryptString(new byte[]{}, 158));
        }
        return result;
    }

    private static byte[] toBytes(String text) {
        if (text != null) {
            return text.getBytes();
        }
        return null;
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, XorStringDecoder.decode(new byte[]{}, 219));
            Cipher instance = Cipher.getInstance(XorStringDecoder.decode(new byte[]{}, 17));
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 138), XorStringDecoder.decode(new byte[]{}, 0), e);
            // The second log line records the data and key lengths, which helps tell a wrongly
            // sized key from corrupt data.
            Logger.error(StringDecoder.decryptString(new byte[]{}, 145), StringDecoder.decryptString(new byte[]{}, 238) + data.length + XorStringDecoder.decode(new byte[]{}, 103) + key.length);
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decryptString(new byte[]{}, 178));
            Cipher instance = Cipher.getInstance(StringDecoder.decryptString(new byte[]{}, 25));
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return instance.doFinal(data);
        } catch (Exception e) {
            Logger.error(Logger.tag(XorStringDecoder.decode(new byte[]{}, 140)), XorStringDecoder.decode(new byte[]{}, 105), e);
            return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        // Null or empty input returns null rather than an empty array.
        if (hex == null || hex.length() < 1) {
            return null;
        }
        // Two hex characters make one byte, so an odd trailing character is ignored; for "7f" the
        // high digit gives 7*16 = 112 and adding 15 gives 127, and for "ff" the byte wraps to -16
        // and then to -1, which is 0xff.
        byte[] bytes = new byte[(hex.length() / 2)];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte) (Integer.parseInt(hex.substring(i * 2, (i * 2) + 1), 16) * 16);
            bytes[i] = (byte) (bytes[i] + ((byte) Integer.parseInt(hex.substring((i * 2) + 1, (i * 2) + 2), 16)));
        }
        return bytes;
    }
}
