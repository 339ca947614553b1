/*
 * Static helpers that check, read and write files on disk, returning false or null instead of
 * throwing. Each stream is closed through StreamUtils.closeQuietly in a finally block. writeString
 * appends a decoded suffix and hands the bytes to writeBytes. writeBytes replaces the whole file
 * and deletes it if writing fails.
 */
package com.xiaomi.ad.common.io;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils
{
    public static final String TAG = XorStringDecoder.decode(new byte[]{103}, 6);

    public static boolean fileExists(String path)
    {
        boolean exists;
        // A null or empty path counts as absent, with no file system access.
        if (!TextUtils.isEmpty(path))
        {
            exists = new File(path).exists();
        }
        else
        {
            exists = false;
        }
        return exists;
    }

    public static boolean writeString(String content, File file)
    {
        if (content == null)
        {
            return false;
        }
        // A decoded suffix is appended, then the text is encoded with the platform default
        // charset.
        String newJson = content + StringDecoder.decryptString(new byte[]{}, 143);
        return writeBytes(newJson.getBytes(), file);
    }

    public static String readFile(File file)
    {
        if (file == null)
        {
            return null;
        }

        String result = null;
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(file);

            // The buffer is sized from available() and filled by one read call. The bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);

            result = new String(buffer);
        }
        catch (IOException e)
        {
            // An IOException leaves result null, so callers get null both for a null file and for
            // a read failure.
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }

        return result;
    }

    public static boolean writeBytes(byte[] data, File file)
    {
        if (data == null)
        {
            return false;
        }

        FileOutputStream stream = null;

        try
        {
            // FileOutputStream truncates existing content, so data replaces the file rather than
            // being appended.
            stream = new FileOutputStream(file);
            stream.write(data);
            stream.flush();
            return true;
        }
        catch (Exception e)
        {
            MLog.e(TAG, StringDecoder.decryptString(new byte[]{}, 12), e);
            // On failure, a partly written file is deleted so that no truncated copy remains.
            if (file.exists())
            {
                file.delete();
            }

        }
        finally
        {
            StreamUtils.closeQuietly(stream);
        }

        return false;
    }
}
