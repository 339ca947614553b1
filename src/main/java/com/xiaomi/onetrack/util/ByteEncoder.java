/*
 * Null-tolerant helpers for closing streams and dropping connections, plus helpers that drain an
 * input stream into a byte array and turn bytes into lower-case hex through Digests.
 */
package com.xiaomi.onetrack.util;

import com.xiaomi.onetrack.crypto.Digests;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stream, connection and byte helpers.
 */
public class ByteEncoder {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is dropped, so a failed close does not throw out of
                // cleanup code.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The loop runs until read returns -1; a read may fill less than the 4096-byte buffer, so
        // only n bytes are copied each time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // Lower-case hex, the form CryptoUtils.decryptHex reads back.
    public static String encode(byte[] bytes) {
        return Digests.toHexString(bytes, true);
    }
}
