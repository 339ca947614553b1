// Stand-in for a hidden-string decoder: it decodes nothing and every hidden value is "".
package sdk.base.util.text.crypt;

public class StringCipher {

    public static String decode(byte[] data, int key) {
        return "";
    }
}
