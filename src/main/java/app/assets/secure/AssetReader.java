/*
 * readBytes copies an asset into memory in 4 KB chunks, and readText decodes those bytes as UTF-8,
 * turning any failure into an empty string.
 */
package app.assets.secure;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// Reads a plain asset whole: as bytes, or as text ("" when it is missing).
public class AssetReader {

    public static byte[] readBytes(String assetPath, Context context) throws IOException {
        // try-with-resources closes the stream even when a read throws after open has succeeded.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public static String readText(String assetPath, Context context) {
        try {
            // A missing asset and an empty one both give "", so callers cannot tell them apart.
            return new String(readBytes(assetPath, context), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
