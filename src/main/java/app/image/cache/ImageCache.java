/*
 * Two-level image loader. loadImage serves a URL from a disk file recorded in the in-memory path
 * cache, or else downloads it with OkHttp, downsamples and recompresses large images, writes the
 * bytes to app-private storage and decodes them. Concurrent requests for one URL share a single
 * download: the callbacks map keeps a set of waiting callbacks per URL until notifySuccess or
 * notifyError drains it on the main thread. Disk hits bypass that map and go through DiskLoadTask
 * on the TaskExecutor. The path cache lives only in memory, so prepareDir deletes leftover files
 * whenever it is empty.
 */
package app.image.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.assets.secure.DigestUtils;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.assets.singleton.BaseSingleton;
import app.executor.TaskExecutor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageCache extends BaseSingleton {


    /**
     * One client is shared by every download, so OkHttp can reuse its connection pool and threads.
     */
    public OkHttpClient httpClient;

    /**
     * Keys are the original URLs, never the encoded finalUrl. Values are absolute file paths,
     * added only after a file was written without an IOException.
     */
    public LruCache<String, String> pathCache;
    /**
     * A URL's key is present only while a download for it is running. The notify runnables remove
     * it on the main thread. CopyOnWriteArraySet lets other threads add callbacks while the main
     * thread iterates the set.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<ImageCallback>> callbacks;

    /**
     * A directly constructed object has its own client, path cache and pending map, sharing
     * nothing with the instance returned by getInstance.
     */
    @Deprecated
    public ImageCache() {
        httpClient = new OkHttpClient();

        // 最多缓存500张图片地址
        pathCache = new LruCache<>(500);

        callbacks = new ConcurrentHashMap<>();
    }

    /**
     * Static accessor through which DiskLoadTask reads this instance's path cache.
     */
    public static LruCache<String, String> getPathCache(ImageCache imageCache) {
        return imageCache.pathCache;
    }

    public static ImageCache getInstance() {
        return (ImageCache) BaseSingleton.getInstance(ImageCache.class);
    }

    /**
     * Takes one of three routes. A URL with a decodable cached file goes to loadFromDisk. A URL
     * already downloading only gets the callback added to its pending set. Any other URL starts a
     * new download. On the network route the callback is never called directly: it fires on the
     * main thread when notifySuccess or notifyError drains the set, and each callback in the set
     * gets one result.
     */
    public void loadImage(final Context context, final String url, ImageCallback callback) {
        // hasCachedFile decodes the whole file, so this check costs a full decode before
        // DiskLoadTask decodes the same file again.
        if (hasCachedFile(url)) {
            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 121), StringDecoder.decryptString(new byte[]{}, 231) + url);
            loadFromDisk(url, callback);
        } else if (callbacks.containsKey(url)) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 98), XorStringDecoder.decode(new byte[]{}, 85) + url);
            CopyOnWriteArraySet<ImageCallback> pending = callbacks.get(url);
            if (pending == null) {
                // the pending load ended meanwhile: load again
                loadImage(context, url, callback);
                return;
            }
            // Adding to the set is enough, because the running download's notify step iterates
            // this set; no second request is made.
            pending.add(callback);
        } else {
            // registered first, so that an error in building the request reaches the callback too
            CopyOnWriteArraySet<ImageCallback> pending = new CopyOnWriteArraySet<>();
            pending.add(callback);
            callbacks.put(url, pending);
            try {
                // Only the part after the last separator is percent-encoded, and only when isUrl
                // matches it. The untouched url stays the key for callbacks and the path cache.
                String finalUrl = url;
                // 对 URL 最后一段进行编码
                int index = url.lastIndexOf(StringDecoder.decryptString(new byte[]{}, 224));
                // lastIndexOf gives -1 when the separator is absent, so the pre-increment makes
                // index 0 and the rewrite is skipped. Otherwise index is one past where the
                // separator starts.
                if (++index > 0) {
                    String lastSegment = url.substring(index);
                    if (isUrl(lastSegment))
                        lastSegment = URLEncoder.encode(lastSegment, StringDecoder.decryptString(new byte[]{}, 123));
                    finalUrl = url.substring(0, index) + lastSegment;
                }


                Request request = new Request.Builder()
                        .get()
                        .url(finalUrl)
                        .build();

                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 6), StringDecoder.decryptString(new byte[]{}, 27) + url);
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 76), StringDecoder.decryptString(new byte[]{}, 148) + finalUrl);

                // 开始请求更新
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure reaches every waiting callback, and the URL's entry is
                        // removed, so a later loadImage starts a new request.
                        notifyError(url, XorStringDecoder.decode(new byte[]{}, 54) + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The whole body is held in memory because the same array is decoded
                            // several times below.
                            byte[] res = response.body().bytes();
                            // 先只读取图片尺寸
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;

                            ByteArrayInputStream bais = new ByteArrayInputStream(res);
                            // In bounds-only mode this fills outWidth and outHeight without
                            // allocating pixels; roundSampleSize needs those sizes.
                            BitmapFactory.decodeStream(bais, null, options);
                            bais.close();

                            // 以 80K 为单位估算数据量级
                            int sampExp = res.length / (1024 * 80) - 1;

                            // 解码后像素数不超过 262144（512*512）
                            int sampSize = roundSampleSize(options, -1, 262144);
                            options.inSampleSize = sampSize;

                            // 按采样后的数据量重新估算
                            if (sampSize > 1)
                                sampExp = res.length / (sampSize * sampSize) / (1024 * 80) - 1;

                            LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 109), XorStringDecoder.decode(new byte[]{}, 242) + formatSize(res.length));
                            if (sampExp > 1)
                                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 182), XorStringDecoder.decode(new byte[]{}, 235) + options.inSampleSize);

                            // 这里处理图片超出规定的处理
                            Bitmap bitmap;
                            // Bounds-only mode must be switched off first, or the next
                            // decodeStream would again return no pixels.
                            options.inJustDecodeBounds = false;
                            // Images needing subsampling, or of at least 81920 bytes, are decoded
                            // at the sample size and re-encoded by compressBitmap. Smaller images
                            // keep their original bytes on disk.
                            if (sampSize >= 2 || sampExp >= 0) {
                                ByteArrayInputStream bais2 = new ByteArrayInputStream(res);
                                // Builds a bitmap by decoding an input stream 过程在内存中压缩图片，并保存于bitmap中
                                // 这里是网络获取后的直接压缩
                                bitmap = BitmapFactory.decodeStream(bais2, null, options);
                                bais2.close();

                                if (bitmap != null) {
                                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 103), StringDecoder.decryptString(new byte[]{}, 173));
                                    // compressBitmap writes the re-encoded bytes and records their
                                    // path. The bitmap delivered next is this decoded one, not a
                                    // decode of the saved bytes.
                                    compressBitmap(context, 90, url, bitmap);
                                    if (bitmap != null) {
                                        // notifySuccess recycles this bitmap once its posted
                                        // runnable has copied it for each callback, so it must not
                                        // be touched after that.
                                        notifySuccess(url, bitmap);
                                        return;
                                    }
                                }
                            } else {
                                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 183), XorStringDecoder.decode(new byte[]{}, 117));
                                // Small images are stored byte for byte, so the file keeps the
                                // original format.
                                saveToDisk(context, url, res);
                                // 如果 File 存储失败会显示一个 file null
                                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 190), StringDecoder.decryptString(new byte[]{}, 152) + pathCache.get(url));
                                if (pathCache.get(url) != null) {
                                    File file = new File(pathCache.get(url));
                                    LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 94), file.exists() + XorStringDecoder.decode(new byte[]{}, 110) + pathCache.get(url) + XorStringDecoder.decode(new byte[]{}, 32) + file.getTotalSpace());
                                }

                                // When the stored file does not decode, decodeBitmap tries the
                                // in-memory bytes at sample size 1.
                                if (BitmapFactory.decodeFile(pathCache.get(url)) == null) {
                                    LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 97), StringDecoder.decryptString(new byte[]{}, 215));
                                    decodeBitmap(res);
                                }

                                // BitmapFactory don't support decode vector drawable
                                ByteArrayInputStream bais2 = new ByteArrayInputStream(res);
                                bitmap = BitmapFactory.decodeStream(bais2);
                                bais2.close();

                                if (bitmap != null) {
                                    notifySuccess(url, bitmap);
                                    return;
                                } else {
                                    // Last resort: Glide loads the URL itself, and future.get()
                                    // blocks this OkHttp thread until it finishes. A failure
                                    // leaves glideBitmap null and falls through to the error
                                    // below.
                                    Future<Bitmap> future = Glide.with(context)
                                            .asBitmap()
                                            .load(url)
                                            .submit();

                                    Bitmap glideBitmap = null;
                                    try {
                                        glideBitmap = future.get();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    if (glideBitmap != null) {
                                        notifySuccess(url, glideBitmap);
                                        return;
                                    }
                                }
                            }
                            // Reached whenever no branch returned after notifySuccess, so every
                            // waiting callback gets an error.
                            notifyError(url, XorStringDecoder.decode(new byte[]{}, 48));
                        } catch (Throwable e) {
                            // Any exception while decoding, compressing or saving is reported to
                            // the waiting callbacks instead of leaving the OkHttp callback.
                            e.printStackTrace();
                            notifyError(url, StringDecoder.decryptString(new byte[]{}, 41) + e.getMessage());
                        }
                    }
                });
            } catch (Throwable e) {
                // For example, Request.Builder.url throws on a URL it cannot parse, which lands
                // here.
                notifyError(url, XorStringDecoder.decode(new byte[]{}, 188) + e.getMessage());
            }
        }
    }

    /**
     * Re-encodes the bitmap toward about 80 KB, saves the bytes under the URL's file name and
     * returns the bitmap it ended with. In the PNG branch that may be a new, subsampled RGB_565
     * decode. An IOException is only printed, and the bitmap is still returned, possibly with no
     * file saved.
     */
    public final Bitmap compressBitmap(Context context, int maxQuality, String url, Bitmap bitmap) {
        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            Bitmap.CompressFormat format;
            // Opaque bitmaps are encoded as JPEG so that the quality setting can shrink them.
            if (!bitmap.hasAlpha()) {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 11), XorStringDecoder.decode(new byte[]{}, 117));
                format = Bitmap.CompressFormat.JPEG;

                int quality = maxQuality;
                // The quality == 90 clause forces a first pass while the stream is still empty.
                // With maxQuality 90, pass one encodes at 90 and sets 85; passes continue at 85,
                // 80 and so on while the output exceeds 81920 bytes and quality is above 5, so the
                // lowest quality tried is 10.
                while ((out.toByteArray().length > 80 * 1024 && quality > 5) || quality == 90) {
                    out.reset();
                    bitmap.compress(format, quality, out);
                    quality -= 5;
                }
            } else {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 234), StringDecoder.decryptString(new byte[]{}, 7));
                // 透明色PNG仅能压缩，所以需要手动调整图片的像素
                format = Bitmap.CompressFormat.PNG;
                bitmap.compress(format, maxQuality, out);

                // PNG output over 81920 bytes is decoded again at a reduced sample size and
                // re-encoded once, with no further size check. A 1024x1024 image gets sqrt(1048576
                // / 65536) = 4.
                if (out.toByteArray().length > 80 * 1024) {
                    LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 66), StringDecoder.decryptString(new byte[]{}, 103) + formatSize(out.toByteArray().length));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
                    // 像素数不超过 65536（256*256）
                    options.inSampleSize = roundSampleSize(options, -1, 65536);
                    options.inJustDecodeBounds = false;
                    // 以 RGB_565 解码，不保留透明度
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);

                    // 丢弃之前的数据从新压缩
                    out.reset();
                    bitmap.compress(format, maxQuality, out);
                }
            }
            // The file name depends only on the URL, so these bytes overwrite anything saved
            // earlier for it.
            saveToDisk(context, url, out.toByteArray());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Needs both a path entry and a file BitmapFactory can decode, so a deleted or corrupt file
     * sends the URL back to the network.
     */
    public final boolean hasCachedFile(String url) {
        return pathCache.get(url) != null && BitmapFactory.decodeFile(pathCache.get(url)) != null;
    }

    /**
     * Runs before every save. When the path cache is empty, as on the first save after the
     * instance is created, every file in the directory is deleted, since none of them can be found
     * by URL.
     */
    public final void prepareDir(File dir) {
        if (!dir.exists())
            dir.mkdirs();
        else if (pathCache.size() == 0) {
            // 重新启动清理缓存文件
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files)
                    file.delete();
            }
        }
    }

    public final void saveToDisk(Context context, String url, byte[] bytes) {
        File dir = context.getDir(XorStringDecoder.decode(new byte[]{}, 83), Context.MODE_PRIVATE);
        prepareDir(dir);
        try {
            // The file name comes from DigestUtils.digestString over the original URL, not from
            // the URL text itself.
            String fileName = DigestUtils.digestString(url);
            File file = new File(dir.getAbsolutePath(), fileName);

            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 246), StringDecoder.decryptString(new byte[]{}, 18) + file.getAbsolutePath());
            try (FileOutputStream fs = new FileOutputStream(file)) {
                fs.write(bytes);
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 126), StringDecoder.decryptString(new byte[]{}, 114) + formatSize(file.length()));
                fs.flush();
            }

            // Recorded only after the stream closed without an IOException. On failure the log
            // below is all that happens, and pathCache keeps whatever entry it had.
            pathCache.put(url, file.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 58), XorStringDecoder.decode(new byte[]{}, 106) + e.getMessage());
        }
    }

    /**
     * 按边长与像素数上限计算采样率，参数为 -1 时不作该项限制
     *
     * @param options    原图图片信息
     * @param sideLength 边长除数
     * @param maxPixels  像素数上限
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int sideLength, int maxPixels) {
        // minSide is the smaller of width and height divided by sideLength, floored. For example,
        // 1000x600 with sideLength 4 gives min(250, 150) = 150. Without a side divisor it is fixed
        // at 128.
        int minSide = (sideLength == -1 ? 128 : (int) Math.min(Math.floor((double) options.outWidth / sideLength), Math.floor((double) options.outHeight / sideLength)));
        // ceil(sqrt(w*h / maxPixels)) is the smallest whole s with w*h / (s*s) at most maxPixels.
        // For example, 2000x2000 with 65536 gives ceil(7.81) = 8.
        int aimSide = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / maxPixels));

        // When minSide is not smaller, the result is 1 with both limits off, minSide when a side
        // divisor is given, and otherwise aimSide. With sideLength -1 the result is therefore
        // always aimSide.
        if (minSide < aimSide)
            return aimSide;
        else {
            if (maxPixels == -1 && sideLength == -1)
                return 1;
            return sideLength == -1 ? aimSide : minSide;
        }
    }

    /**
     * 将采样率取整：不超过 8 时取 2 的幂，否则取 8 的倍数
     *
     * @param options    原图图片信息
     * @param sideLength 边长除数
     * @param maxPixels  像素数上限
     */
    public static int roundSampleSize(BitmapFactory.Options options, int sideLength, int maxPixels) {
        int power;
        int result = calculateSampleSize(options, sideLength, maxPixels);
        // Up to 8 the value rounds up to a power of two (3 to 4, 5 to 8), and 0 or 1 gives 1.
        // Larger values round up to a multiple of 8 (13 to 16, 17 to 24).
        if (result <= 8) {
            for (power = 1; power < result; power <<= 1) ;
        } else
            power = (result + 8 - 1) / 8 * 8;
        return power;
    }

    /**
     * Divides by 1024, 1024 squared or 1024 cubed, picking the largest unit the value reaches, and
     * appends that unit's suffix. For example, 1536 bytes is formatted as 1536 / 1024 = 1.5 with
     * the pattern. Zero returns the preset text unformatted.
     */
    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat(XorStringDecoder.decode(new byte[]{}, 231));
        String text = XorStringDecoder.decode(new byte[]{}, 33);
        if (bytes == 0)
            return text;
        if (bytes < 1024)
            text = df.format((double) bytes) + StringDecoder.decryptString(new byte[]{}, 88);
        else if (bytes < 1024 * 1024)
            text = df.format((double) bytes / 1024) + XorStringDecoder.decode(new byte[]{}, 145);
        else if (bytes < 1024 * 1024 * 1024)
            text = df.format((double) bytes / (1024 * 1024)) + StringDecoder.decryptString(new byte[]{}, 4);
        else
            text = df.format((double) bytes / (1024 * 1024 * 1024)) + StringDecoder.decryptString(new byte[]{}, 243);
        return text;
    }

    /**
     * Returns the full-resolution bitmap, or null when BitmapFactory cannot decode the bytes. The
     * SoftReference is dereferenced at once, so the caller gets an ordinary strong reference.
     */
    public static Bitmap decodeBitmap(byte[] res) {
        // 以原始尺寸解码字节数据
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        ByteArrayInputStream bais2 = new ByteArrayInputStream(res);
        bitmap = new SoftReference<>(BitmapFactory.decodeStream(bais2, null, options)).get();
        try {
            bais2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing unless the URL has a pending entry. On the main thread each callback gets its
     * own mutable RGB_565 copy, and a null or failed copy becomes onError for that callback alone.
     */
    public final void notifySuccess(final String url, final Bitmap bitmap) {
        if (callbacks.containsKey(url))
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<ImageCallback> callbackSet = callbacks.get(url);
                    if (callbackSet != null && callbackSet.size() > 0) {
                        for (ImageCallback callback : callbackSet) {
                            try {
                                Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (copy != null)
                                    callback.onSuccess(url, copy);
                                else
                                    callback.onError(url, XorStringDecoder.decode(new byte[]{}, 199));
                            } catch (Exception e) {
                                callback.onError(url, StringDecoder.decryptString(new byte[]{}, 3));
                            }
                        }
                        callbackSet.clear();
                        // Recycling frees the shared original's pixels; the callbacks hold copies,
                        // so their bitmaps stay usable.
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();
                    }
                    // Removed even when the set was empty, so later requests for this URL start a
                    // new download instead of waiting on a finished one.
                    removeCallbacks(url);
                }
            });
    }

    public final void removeCallbacks(String url) {
        callbacks.remove(url);
    }

    /**
     * Mirrors notifySuccess without a bitmap. On the main thread it sends msg to every waiting
     * callback, then drops the URL's entry.
     */
    public final void notifyError(final String url, final String msg) {
        if (callbacks.containsKey(url)) {
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<ImageCallback> callbackSet = callbacks.get(url);
                    if (callbackSet != null && callbackSet.size() > 0) {
                        for (ImageCallback callback : callbackSet)
                            callback.onError(url, msg);
                        callbackSet.clear();
                    }
                    removeCallbacks(url);
                }
            });
        }
    }

    /**
     * Compiles the pattern on every call. find() reports a match anywhere in the string, not only
     * a whole-string match.
     */
    public boolean isUrl(String url) {
        Pattern pattern = Pattern.compile(StringDecoder.decryptString(new byte[]{}, 148));
        return pattern.matcher(url).find();
    }

    /**
     * Without a recorded path the error goes straight to the callback on the calling thread. With
     * one, DiskLoadTask decodes on a TaskExecutor thread.
     */
    public final void loadFromDisk(String url, ImageCallback callback) {
        if (pathCache != null && pathCache.get(url) != null)
            TaskExecutor.getInstance().execute(new DiskLoadTask(this, url, callback));
        else
            callback.onError(url, XorStringDecoder.decode(new byte[]{}, 83));
    }

    /**
     * Each request receives one result keyed by the original URL. Network results arrive on the
     * main thread as bitmaps owned by the receiver. A disk load delivers success on the main
     * thread, but onError on the worker or calling thread.
     */
    public interface ImageCallback {
        void onSuccess(String key, Bitmap bitmap);

        void onError(String key, String msg);
    }
}
