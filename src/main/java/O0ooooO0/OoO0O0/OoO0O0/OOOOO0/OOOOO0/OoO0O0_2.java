// Stand-in for a hidden-string decoder: it decodes nothing and every hidden value is "".
package O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0;

public class OoO0O0_2 {

    public static String OOOOO0(byte[] data, int key) {
        return "";
    }
}
