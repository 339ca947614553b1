/*
 * Stream helpers: one drains an InputStream into a byte array, one hex-encodes bytes, and one
 * closes resources while ignoring errors.
 */
package com.xiaomi.ad.common.io;

import app.strings.xor.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class StreamUtils
{
    /**
     * Reads in 8 KB chunks until read returns zero or -1, then returns the collected bytes. An
     * exception gives null. The input is closed in every case, so callers cannot reuse it.
     */
    public static byte[] readStream(InputStream input)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        try
        {
            int read;

            do
            {
                read = input.read(buffer, 0, buffer.length);

                if (read <= 0)
                {
                    return output.toByteArray();
                }

                output.write(buffer, 0, read);
            }
            while (true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            closeQuietly(input);
            closeQuietly(output);
        }

        return null;
    }

    public static String toHexString(byte[] bytes)
    {
        if (bytes == null)
            return "";

        StringBuilder value = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++)
        {
            // Masking with 0xff turns a signed byte such as -1 into 255, which gives "ff" instead
            // of a negative value.
            String hex = Integer.toHexString(bytes[i] & 0xff);

            // left-pad to two digits
            while (hex.length() < 2)
            {
                hex = StringDecoder.decryptString(new byte[]{}, 210) + hex;
            }
            value.append(hex);
        }

        return value.toString();
    }

    public static void closeQuietly(Closeable closeable)
    {
        // Null is accepted and ignored. Exceptions thrown by close are swallowed.
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }
}
