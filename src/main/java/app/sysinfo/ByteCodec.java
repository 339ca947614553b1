// Stand-in for the second stage of the SDK's hidden-string decoder of app.sysinfo: it decodes nothing and gives no bytes.
package app.sysinfo;

public class ByteCodec {

    public static byte[] decode(String data) {
        return new byte[0];
    }
}
