// Stand-in for the SDK's hidden-string decoder stage: it decodes nothing and returns empty bytes.
package app.strings.xor;

public class Base64Decoder {

    public static byte[] decode(byte[] data, int flags) {
        return new byte[0];
    }
}
