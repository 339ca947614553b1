/*
 * Relays a response, made of a code and two strings, to a single registered listener, and declares
 * native entry points. Register a listener with setListener before oVuvUKuTmxRRvlgs is called;
 * otherwise the response is not delivered and only an error line is logged.
 */
package com.elrito;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.util.Log;

public class jhetys {

    /**
     * Holds one listener at a time. A later setListener call replaces the earlier one, and passing
     * null sends responses back to the error-log path.
     */
    private static ResponseListener listener;

    // Listener interface
    public interface ResponseListener {
        void onResponse(int code, String data, String extra);
    }

    public static void setListener(ResponseListener l) {
        listener = l;
    }

    // Forwards a response to the registered listener, or logs an error if none is set.
    public static void oVuvUKuTmxRRvlgs(int code, String data, String extra) {
        if (listener != null) {
            listener.onResponse(code, data, extra);
        } else {
            // With no listener registered, the code, data and extra are dropped. The log entry
            // carries only a fixed tag and message.
            Log.e(XorStringDecoder.decode(new byte[]{}, 133),
                    StringDecoder.decryptString(new byte[]{}, 125));
        }
    }

    /**
     * For these native methods, the runtime must find an implementation before the first call, or
     * the call throws UnsatisfiedLinkError.
     */
    public static native void nzfsDk(String a, float b);

    public static native void cMTGhHXWzgpW();

    public static native void giTsUrTlUbECgJz(int a);

    public static native void PKBgqiGAB();

    public static native void wsHuh();

    public static native void sBmIr();

    public static native void rJSoeWquobY(String a, String b, String c, String d);

    public static native void jDdCXftKJKMPBj(String a, int b, float c);

    public static native void exvlLichgecQhikgvMRe(String a, String b, String c, String d);

    public static native void rOjMTUfMfkSZNXsMVH(String a);

    public static native void WoRJjruBMyQZZebnogt();

    public static native void hgxxLtCJANEslvWA(String a, String b, float c);

    public static native void KFlqJLphuNRnjN();

    public static native void GvZEYDGQisOReTcgqW(String a, String b);

    public static native void kiSCIMurhF(String a, int b, float c);

    public static native void wmowLRrq(String a, int b, float c);

    public static native void GrGBtgDmTzTYGDXey(String a);

    public static native void FkGpYCZfgbqSZrxCykj(String a, String b, float c);

    public static native void DXcV(int a, String b, int c);
}
