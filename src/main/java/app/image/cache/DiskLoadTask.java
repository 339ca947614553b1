/*
 * Background job that loads one cached image from disk for ImageCache.loadFromDisk. It looks the
 * key up in the shared path cache, decodes the file with BitmapFactory, and posts a
 * DeliverBitmapTask to the main handler so that success is delivered on the main thread. A missing
 * file, or any exception while decoding, goes to the callback's onError instead.
 */
package app.image.cache;

import app.sdk.core.support.task.BackgroundTask;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class DiskLoadTask extends BackgroundTask {

    public final ImageCache imageCache;
    public final String key;
    public final ImageCache.ImageCallback callback;

    public DiskLoadTask(ImageCache imageCache, String key, ImageCache.ImageCallback callback) {
        this.imageCache = imageCache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void doInBackground() {
        // The path is read from the path cache when the task runs, not when it is built, so a
        // later saveToDisk for the same key decides which file is read.
        File file = new File(ImageCache.getPathCache(imageCache).get(key));
        if (file.exists()) {
            try {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 175), StringDecoder.decryptString(new byte[]{}, 227) + ImageCache.getPathCache(imageCache).get(key));
                Bitmap bitmap = BitmapFactory.decodeFile(ImageCache.getPathCache(imageCache).get(key));
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 198), XorStringDecoder.decode(new byte[]{}, 97) + (bitmap == null));
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 139), StringDecoder.decryptString(new byte[]{}, 190) + bitmap.getByteCount() + StringDecoder.decryptString(new byte[]{}, 82) + ImageCache.formatSize(bitmap.getByteCount()));

                // Delivery is posted because doInBackground runs on an executor thread and the
                // callback is expected on the main thread.
                if (bitmap != null)
                    HandlerUtils.getMainHandler().post(new DeliverBitmapTask(this, bitmap));

            } catch (Throwable e) {
                // Errors are not posted: onError here, and in the else branch below, runs directly
                // on this background thread.
                callback.onError(key, XorStringDecoder.decode(new byte[]{}, 97));
                e.printStackTrace();
            }
        } else
            callback.onError(key, StringDecoder.decryptString(new byte[]{}, 247));
    }
}
