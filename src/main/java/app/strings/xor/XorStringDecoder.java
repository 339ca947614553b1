// Stand-in for the SDK's hidden-string decoder: it decodes nothing and every hidden value is "".
package app.strings.xor;

public class XorStringDecoder {

    public static String decode(byte[] data, int key) {
        return "";
    }

    public static String decryptString(byte[] data, int key) {
        return "";
    }
}
