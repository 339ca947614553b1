/*
 * Connects Java code to native code. The native methods are called from Java, and dispatchResponse
 * hands results to a single static listener, passing the status code, the request parameter and
 * the data.
 */
package com.welverel;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.util.Log;

public class NativeBridge {
    /**
     * Only one listener is kept: setting a new one replaces the old one, and setting null makes
     * dispatchResponse log an error instead.
     */
    private static ResponseListener listener;

    public interface ResponseListener {
        void onResponse(int code, String requestParam, String data);
    }

    public static void setListener(ResponseListener listener) {
        NativeBridge.listener = listener;
    }

    // Forwards a response to the registered listener, or logs an error when none is set.
    public static void dispatchResponse(int code, String requestParam, String data) {
        if (listener != null) {
            listener.onResponse(code, requestParam, data);
        } else {
            Log.e(StringDecoder.decode(new byte[]{}, 23), XorStringDecoder.decode(new byte[]{}, 168));
        }
    }

    /**
     * These methods have no Java body; JNI binds each one to native code, and a call throws
     * UnsatisfiedLinkError if no matching native symbol has been loaded.
     */
    public static native void opbfMyox(String url, String method, String requestParam, String header);

    public static native void qiemBx(int value);
    
    public static native void CtDlBN(int first, int second);

    public static native void sKKfiK(int value);

    public static native void cricqxNt(int first, int second);

    public static native void UKxQZy(int flag, float alpha);
    
    public static native void GndGosqAbeZxgsqjTPXz();

    public static native void JjiWm();

    public static native void NQuorHOZyc();

    public static native void RbWkhtpiWmLbUFFtJV();

    public static native void hTMxWJIdZ();
}
