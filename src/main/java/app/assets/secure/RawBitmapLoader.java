/*
 * Opens a res/raw resource as a stream and decodes it into a Bitmap, closing the stream
 * afterwards. Ordinary exceptions give null, while other throwables are rethrown.
 */
package app.assets.secure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解码原始位图图片
 * 通用方法，可用于任何需要根据资源 ID 从 res/raw 目录中加载位图图片的场景。
 */
public final class RawBitmapLoader {

    public static Bitmap decodeRawBitmap(Resources resources, int resId) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId, new TypedValue());
            // decodeStream returns null when the data is not a decodable image, so a null result
            // can come from this call as well as from an exception.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable throwable) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Throwables that are not Exceptions, such as OutOfMemoryError, propagate after the
            // stream is closed.
            throw throwable;
        }
        // On the success path this closes the stream and ignores any error from close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }
}
