/*
 * Computes message digests and renders them as text. Each hashing method gets a fresh
 * MessageDigest through getDigest by algorithm name and feeds it bytes, converting strings with
 * getBytesOrNull and a charset name where a String is taken. The hex variants pass the digest to
 * toHexString, which maps every byte to two characters from one of the two digit tables.
 * digestBytesToHexString and hashNonEmpty instead format the digest through BigInteger and return
 * an empty string for null or empty input. No MessageDigest is cached, so each call works on its
 * own instance.
 */
package com.xiaomi.onetrack.crypto;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

    private static final char[] lowerHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final String charset = StringDecoder.decryptString(new byte[]{}, 123);

    public static byte[] digestBytesPrimary(byte[] in) {
        return getPrimaryDigest().digest(in);
    }

    public static byte[] digestBytesSecondary(byte[] in) {
        return getSecondaryDigest().digest(in);
    }

    public static String digestBytesToHex(byte[] in) {
        return toHexString(digestBytesSecondary(in), true);
    }

    /**
     * Null input yields "" without hashing, and any failure is logged and also yields "", so the
     * result cannot tell a failure from null input.
     */
    public static String digestBytesToHexString(byte[] in) {
        String format;
        String str = "";
        if (in != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance(StringDecoder.decryptString(new byte[]{}, 101));
                instance.update(in);
                byte[] digest = instance.digest();
                // Signum 1 makes the digest read as a non-negative number, so a first byte of 0x80
                // or more is not formatted as a negative value.
                BigInteger bigInteger = new BigInteger(1, digest);
                format = String.format(StringDecoder.decryptString(new byte[]{}, 101), bigInteger);
                // Lowercasing makes the output's letter case independent of what the format string
                // produces.
                return format.toLowerCase();
            } catch (Exception e) {
                Logger.error(StringDecoder.decryptString(new byte[]{}, 129), StringDecoder.decryptString(new byte[]{}, 144) + e);
                format = str;
                return format.toLowerCase();
            }
        } else {
            return str;
        }
    }

    private static MessageDigest getAltDigest() {
        return getDigest(StringDecoder.decryptString(new byte[]{}, 214));
    }

    /**
     * Returns null both for null input and for a charset name the platform does not support, so
     * the caller gets null bytes in either case.
     */
    private static byte[] getBytesOrNull(String originalStr, String charSet) {
        if (originalStr == null) {
            return null;
        }
        try {
            return originalStr.getBytes(charSet);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Only the message of the checked exception is kept; callers receive an unchecked
            // RuntimeException without the original cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(StringDecoder.decryptString(new byte[]{}, 143));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(XorStringDecoder.decode(new byte[]{}, 10));
    }

    public static String hashBytesToHex(byte[] in) {
        return toHexString(digestBytesPrimary(in), true);
    }

    public static String hashNonEmpty(String in) {
        String str = "";
        // TextUtils.isEmpty is true for null and for "", so both return "" without hashing; other
        // text is hashed using the platform default charset.
        if (TextUtils.isEmpty(in)) {
            return str;
        }
        return digestBytesToHexString(in.getBytes());
    }

    public static String hashStringToHex(String in) {
        return toHexString(hashStringToBytes(in), true);
    }

    public static byte[] hashStringToBytes(String in) {
        return digestBytesPrimary(getBytesOrNull(in, XorStringDecoder.decode(new byte[]{}, 64)));
    }

    public static String digestStringToHex(String in) {
        return toHexString(digestStringToBytes(in), true);
    }

    public static byte[] digestStringToBytes(String in) {
        return getAltDigest().digest(getBytesOrNull(in, XorStringDecoder.decode(new byte[]{}, 85)));
    }

    public static String digestStringToHexAlt(String s) {
        return toHexString(digestStringToBytesAlt(s), true);
    }

    public static byte[] digestStringToBytesAlt(String in) {
        return digestBytesSecondary(getBytesOrNull(in, XorStringDecoder.decode(new byte[]{}, 250)));
    }

    public static String toHexString(byte[] in, boolean isLowerCase) {
        // isLowerCase only picks the digit table; the conversion is the same for both.
        return new String(encodeHexChars(in, isLowerCase ? lowerHexDigits : upperHexDigits));
    }

    private static char[] encodeHexChars(byte[] in, char[] digits) {
        int length = in.length;
        // The output is exactly twice the input length, high nibble first; byte 0x3C gives
        // '3','c', and byte -1 masks to 240 >>> 4 = 15 and 15, giving "ff".
        char[] out = new char[(length << 1)];
        int j = 0;
        for (int i = 0; i < length; i++) {
            int next = j + 1;
            out[j] = digits[(in[i] & 240) >>> 4];
            j = next + 1;
            out[next] = digits[in[i] & 15];
        }
        return out;
    }
}
