/*
 * Encrypts data with an RSA public key, given either as a Base64 X.509 string built into the class
 * or as raw X.509 bytes from the caller. Both public methods log a failure and return null instead
 * of throwing.
 */
package com.xiaomi.onetrack.crypto;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    private static final String KEY_ALGORITHM = null;
    private static final String CIPHER_TRANSFORMATION = null;
    private static final String KEY_ENCODING = null;

    public static final String TAG_PEM_KEY = null;
    private static final String TAG_ERROR = null;

    /**
     * Although declared to throw, every exception is caught here, so a null return is the only
     * sign of failure.
     */
    public static byte[] encryptWithDefaultKey(byte[] data) throws Exception {
        byte[] encryptedData = null;
        try {
            RSAPublicKey publicKey = loadPublicKey(XorStringDecoder.decode(new byte[]{}, 51));
            // Asks for a specific provider, unlike encryptWithKey, which leaves provider choice to
            // the platform.
            Cipher cipher = Cipher.getInstance(StringDecoder.decryptString(new byte[]{}, 181), StringDecoder.decryptString(new byte[]{}, 176));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedData = cipher.doFinal(data);
        } catch (Exception e) {
            Logger.e(Logger.tag(XorStringDecoder.decode(new byte[]{}, 196)), XorStringDecoder.decode(new byte[]{}, 172), e);
        }
        return encryptedData;
    }

    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decryptString(new byte[]{}, 82));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    /**
     * The key bytes must already be DER-encoded X.509 SubjectPublicKeyInfo; a bad key or cipher
     * error gives null.
     */
    public static byte[] encryptWithKey(byte[] publicKeyBytes, byte[] plainData) {
        byte[] encryptedData = null;
        try {
            RSAPublicKey publicKey = parsePublicKey(publicKeyBytes);
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode(new byte[]{}, 115));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedData = cipher.doFinal(plainData);
        } catch (Exception e) {
            Logger.e(StringDecoder.decryptString(new byte[]{}, 99), XorStringDecoder.decode(new byte[]{}, 200), e);
        }
        return encryptedData;
    }

    private static RSAPublicKey loadPublicKey(String pemKey) throws Exception {
        KeyFactory keyFactory;
        // Before API 28 the key factory is requested from an explicit provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance(XorStringDecoder.decode(new byte[]{}, 223));
        } else {
            keyFactory = KeyFactory.getInstance(StringDecoder.decryptString(new byte[]{}, 161), XorStringDecoder.decode(new byte[]{}, 95));
        }
        // The string is Base64 of the DER key, so PEM header lines would have to be stripped
        // before it reaches here.
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(Codec.fromBase64(pemKey)));
    }
}
