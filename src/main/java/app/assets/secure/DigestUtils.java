/*
 * Turns bytes into hex text and hashes strings with MessageDigest under decoded algorithm names.
 * digestString and bytesToHex map each byte through the HEX_DIGITS table via byteToHex, while
 * hashString formats its bytes on its own. On failure digestString gives null and hashString gives
 * an empty string.
 */
package app.assets.secure;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.security.MessageDigest;

public final class DigestUtils {

    // 用来将字节转换成 16 进制表示的字符
    public static final String[] HEX_DIGITS = {
            XorStringDecoder.decode(new byte[] {                -119 }, 185),
            StringDecoder.decryptString(new byte[] {}, 93),
            XorStringDecoder.decode(new byte[] {                37 }, 23),
            XorStringDecoder.decode(new byte[] {                -121 }, 180),
            XorStringDecoder.decode(new byte[] {                -115 }, 185),
            XorStringDecoder.decode(new byte[] {                -10 }, 195),
            XorStringDecoder.decode(new byte[] {                75 }, 125),
            StringDecoder.decryptString(new byte[] {}, 132),
            XorStringDecoder.decode(new byte[] {                -126 }, 186),
            StringDecoder
                    .decryptString(new byte[] {}, 116),
            XorStringDecoder.decode(new byte[] {                36 }, 69),
            StringDecoder.decryptString(new byte[] {}, 42),
            StringDecoder.decryptString(new byte[] {}, 28),
            StringDecoder
                    .decryptString(new byte[] {}, 232),
            XorStringDecoder.decode(new byte[] {                56 }, 93),
            XorStringDecoder.decode(new byte[] {                7 }, 97)
    };

    // 返回形式为数字跟字符串
    public static String byteToHex(byte b) {
        // Widens the signed byte to 0..255 and splits it into table indexes: -85 becomes 171,
        // giving high 10 and low 11.
        int i = b;
        if (i < 0) {
            i += 256;
        }
        int high = i / 16;
        int low = i % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    public static String digestString(String message) {
        String result = null;
        try {
            // A null message throws here and, like an unknown algorithm, leaves the result null;
            // getBytes uses the platform charset.
            result = new String(message);
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decryptString(new byte[] {}, 16));
            result = bytesToHex(md.digest(result.getBytes()));
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String hashString(String input) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(XorStringDecoder.decode(new byte[] {
                    17, 85, 96 }, 92));
            byte[] bytes = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // OR-ing with 0xFFFFFF00 forces eight hex digits and substring(6) keeps the last
                // two, so 0x05 gives ffffff05 and then 05.
                sb.append(Integer.toHexString((b & 0xFF) | 0xFFFFFF00).substring(6));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Concatenates byteToHex for each byte in order; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }
}
