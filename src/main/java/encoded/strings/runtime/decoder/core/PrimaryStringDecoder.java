// Stand-in for a hidden-string decoder: it decodes nothing and every hidden value is "".
package encoded.strings.runtime.decoder.core;

public class PrimaryStringDecoder {

    public static String decode(byte[] data, int key) {
        return "";
    }
}
