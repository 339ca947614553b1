/*
 * Copies one bundled asset into the app's files directory and deletes any existing copy first. The
 * asset name comes from Decryptor.decrypt. The asset is read fully into memory in 4096-byte chunks
 * and then written with a single call. The result reports whether the file exists afterward, and
 * the failure code depends on whether an older copy had been present.
 */
package app.sysinfo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    /**
     * Resolved once at class load and used both as the asset name and as the file name under
     * getFilesDir().
     */
    public static final String assetFileName = ((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));

    // Copies the bundled asset into the files directory.
    // Returns 0 on success, 3 for an empty asset, otherwise 2 (an old copy was found) or 255.
    public static int copyAsset(Context context) {
        // Stays 3 if the asset yields no bytes, because only a non-empty read changes it below.
        int result = 3;
        int failureCode = 255;
        InputStream in = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(context.getFilesDir().getAbsolutePath());
            pathBuilder.append((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            pathBuilder.append(assetFileName);
            String path = pathBuilder.toString();
            File file = new File(path);
            if (file.exists()) {
                // Recorded so that any failure after this point reports that an earlier copy
                // existed.
                failureCode = 2;
                file.delete();
            }
            in = context.getResources().getAssets().open(assetFileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = in.read(buffer, 0, 4096);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // try-with-resources closes the output stream even if write throws; the outer catch
            // then handles the exception.
            try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }
            if (byteArrayOutputStream.size() > 0) {
                // Even after a write that did not throw, a missing file gives failureCode.
                result = new File(path).exists() ? 0 : failureCode;
            }
        } catch (Throwable e) {
            try {
                String ignored = (String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            } catch (Throwable inner) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable unused) {
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Throwable unused2) {
                    }
                }
                throw inner;
            }
            // Any exception on the way, such as a missing asset, ends with failureCode.
            result = failureCode;
        }
        // Both streams are closed here on the normal path and on the handled-failure path; errors
        // from close are ignored.
        if (in != null) {
            try {
                in.close();
            } catch (Throwable unused3) {
            }
        }
        if (byteArrayOutputStream != null) {
            try {
                byteArrayOutputStream.close();
            } catch (Throwable unused4) {
            }
        }
        return result;
    }
}
