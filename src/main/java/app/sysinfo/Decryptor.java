// Stand-in for the SDK's hidden-string decoder of app.sysinfo: it decodes nothing and every value is "".
package app.sysinfo;

public class Decryptor {

    public static Object decrypt(int a, int b, long c, String d, byte[] data) {
        return "";
    }
}
