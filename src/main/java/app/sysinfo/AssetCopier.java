package app.sysinfo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {
    public static final String assetFileName = ((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));

    // Copies the bundled asset into the files directory.
    // Returns 0 on success, 3 for an empty asset, otherwise 2 (an old copy was found) or 255.
    public static int copyAsset(Context context) {
        int result = 3;
        int i2 = 255;
        InputStream open = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir().getAbsolutePath());
            sb.append((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            sb.append(assetFileName);
            String sb2 = sb.toString();
            File file = new File(sb2);
            if (file.exists()) {
                i2 = 2;
                file.delete();
            }
            open = context.getResources().getAssets().open(assetFileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[4096];
            while (true) {
                int read = open.read(bArr, 0, 4096);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(sb2)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }
            if (byteArrayOutputStream.size() > 0) {
                result = new File(sb2).exists() ? 0 : i2;
            }
        } catch (Throwable th) {
            try {
                String str = (String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{});
            } catch (Throwable th2) {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Throwable unused) {
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Throwable unused2) {
                    }
                }
                throw th2;
            }
            result = i2;
        }
        if (open != null) {
            try {
                open.close();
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
