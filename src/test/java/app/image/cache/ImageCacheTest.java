package app.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // What the callback got, and whether it came on the main thread.
    private static class Result implements ImageCache.ImageCallback {
        Bitmap bitmap;
        String error;
        boolean onMain;

        @Override
        public void onSuccess(String key, Bitmap bitmap) {
            this.bitmap = bitmap;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(String key, String msg) {
            error = msg;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private static Result load(Context context, String url) throws InterruptedException {
        Result result = new Result();
        ImageCache.getInstance().loadImage(context, url, result);
        for (int i = 0; i < 250 && result.bitmap == null && result.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    // A picture in the disk cache is decoded by a DiskLoadTask and handed over by a DeliverBitmapTask.
    // (The key has no '/': with the digest's name hidden, the cache names its file after the key itself.)
    @Test
    public void aCachedPictureIsDecodedInTheBackgroundAndDeliveredOnTheMainThread() throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageCache.getInstance().saveToDisk(context, "banner", png.toByteArray());

        Result result = load(context, "banner");
        assertNull(result.error);
        assertNotNull(result.bitmap);
        assertEquals(64, result.bitmap.getWidth());
        assertEquals(48, result.bitmap.getHeight());
        assertTrue(result.onMain);
    }

    // A URL that no request can be built from ends in onError, on the main thread.
    @Test
    public void aBadUrlReachesTheCallbackAsAnError() throws Exception {
        Result result = load(context, "not a url");
        assertNotNull(result.error);
        assertNull(result.bitmap);
        assertTrue(result.onMain);
    }

    // Pictures are decoded at most 512*512: a sample size of the power of two (up to 8), or the multiple of 8,
    // at or above the side ratio.
    @Test
    public void sampleSizeKeepsDecodedPicturesUnder512By512() {
        assertEquals(1, sampleSize(500, 500));
        assertEquals(4, sampleSize(1200, 1000));
        assertEquals(16, sampleSize(5000, 5000));
    }

    private static int sampleSize(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageCache.roundSampleSize(options, -1, 262144);
    }
}
