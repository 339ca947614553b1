/*
 * Runnable posted to the main thread by DiskLoadTask; it hands the decoded bitmap to that task's
 * callback under its key and logs anything the callback throws.
 */
package app.image.cache;

import android.graphics.Bitmap;

public class DeliverBitmapTask implements Runnable {

    public final DiskLoadTask diskLoadTask;
    public final Bitmap bitmap;

    public DeliverBitmapTask(DiskLoadTask diskLoadTask, Bitmap bitmap) {
        this.diskLoadTask = diskLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            diskLoadTask.callback.onSuccess(diskLoadTask.key, bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
