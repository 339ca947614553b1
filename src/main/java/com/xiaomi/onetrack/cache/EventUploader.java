/*
 * Drains cached analytics events to the tracking server in batches on request. A caller triggers
 * dispatch, which passes a priority and immediacy flag to a handler on a dedicated background
 * thread, while uploadCached repeatedly pulls a batch from EventCache, sends it and deletes it
 * only after the server accepts it. Each batch is serialized to JSON text, gzip-compressed,
 * encrypted with a key derived from the first configured app id, and POSTed. A server reply with
 * code 0 is passed to CloudConfigManager, and a reply with code -3 triggers a config refetch.
 */
package com.xiaomi.onetrack.cache;

import encoded.strings.runtime.decoder.core.PrimaryStringDecoder;
import encoded.strings.runtime.decoder.core.SecondaryStringDecoder;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.xiaomi.onetrack.config.CloudConfigManager;
import com.xiaomi.onetrack.crypto.Codec;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.crypto.CryptoUtils;
import com.xiaomi.onetrack.http.HttpUtil;
import com.xiaomi.onetrack.util.AccessKeyProvider;
import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance, created lazily through Holder, owns the single worker thread and handler.
 */
public class EventUploader {
    public static final String EMPTY_C = null;
    public static final String EMPTY_A = null;
    public static final String EMPTY_B = null;
    private static final String EMPTY_D = null;
    private static final String EMPTY_E = null;
    private static final String EMPTY_F = null;
    /**
     * Assigned once in the constructor, so dispatch only sees it null if worker setup failed
     * partway.
     */
    private BackoffHandler handler;

    /**
     * Private so that the only instance is the one Holder builds, which keeps one worker thread
     * per process.
     */
    private EventUploader() {
        initWorker();
    }

    public static EventUploader getInstance() {
        return Holder.getInstance();
    }

    private void initWorker() {
        HandlerThread thread = new HandlerThread(SecondaryStringDecoder.decode(new byte[]{}, 74));
        // The thread must be started before getLooper, because Android returns null for the looper
        // of a thread that is not yet running.
        thread.start();
        handler = new BackoffHandler(thread.getLooper());
    }

    /**
     * Synchronized so that concurrent callers hand messages to the handler one at a time.
     */
    public synchronized void dispatch(int priority, boolean immediate) {
        if (handler != null) {
            handler.scheduleMessage(priority, immediate);
        } else {
            Logger.error(PrimaryStringDecoder.decode(new byte[]{}, 78), SecondaryStringDecoder.decode(new byte[]{}, 219));
        }
    }

    /**
     * Returns true only for a parseable reply whose code field is 0; optInt yields 0 when the
     * field is absent, so a reply without it also counts as success.
     */
    private boolean handleResponse(String response) {
        boolean success = false;
        try {
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.optInt(PrimaryStringDecoder.decode(new byte[]{}, 234));
            if (code == 0) {
                Logger.debug(SecondaryStringDecoder.decode(new byte[]{}, 100), SecondaryStringDecoder.decode(new byte[]{}, 249));
                CloudConfigManager.submitJson(responseJson);
                success = true;
            } else if (code == -3) {
                Logger.error(PrimaryStringDecoder.decode(new byte[]{120, 114, 98, 97, 116, 100, 83, 119, 49, 97, 102, 105, 106, 79, 117, 67, 55, 73, 107, 61, 10}, 147), SecondaryStringDecoder.decode(new byte[]{}, 51));
                ConfigManager.getInstance().fetchConfig();
            } else {
                Logger.error(SecondaryStringDecoder.decode(new byte[]{63, 79, 35, 76, 45, 73, 44, 94, 27, 117, 18, 123, 21, 112}, 106), SecondaryStringDecoder.decode(new byte[]{}, 141) + code);
            }
        } catch (Exception e) {
            Logger.error(PrimaryStringDecoder.decode(new byte[]{}, 163), SecondaryStringDecoder.decode(new byte[]{}, 9), e);
        }
        return success;
    }

    /**
     * Uploads cached batches one after another until the cache is empty or a batch is marked as the last one.
     */
    public boolean uploadCached(int maxPriority) {
        Logger.debug(PrimaryStringDecoder.decode(new byte[]{}, 214), SecondaryStringDecoder.decode(new byte[]{}, 62));
        while (true) {
            // Each query returns at most one batch of events at or below maxPriority, together
            // with their row ids.
            CacheItem item = EventCache.getInstance().queryEvents(maxPriority);
            if (item == null) {
                Logger.debug(SecondaryStringDecoder.decode(new byte[]{}, 161), PrimaryStringDecoder.decode(new byte[]{}, 245) + maxPriority);
                return true;
            }
            ArrayList<Long> ids = item.eventIds;
            boolean result = uploadEvents(item.events);
            Logger.debug(PrimaryStringDecoder.decode(new byte[]{}, 183), PrimaryStringDecoder.decode(new byte[]{}, 12) + result);
            // On a failed upload the events are left in the cache and the loop stops, so the same
            // batch is sent again on the next run.
            if (!result) {
                return false;
            }
            int deleteCount = EventCache.getInstance().deleteEvents(ids);
            // If nothing was deleted, the same rows would come back on the next query and loop
            // forever, so the method stops here.
            if (deleteCount == 0) {
                Logger.error(SecondaryStringDecoder.decode(new byte[]{}, 59), PrimaryStringDecoder.decode(new byte[]{}, 183), new Throwable());
                return true;
            } else if (item.isLast) {
                Logger.debug(SecondaryStringDecoder.decode(new byte[]{}, 129), PrimaryStringDecoder.decode(new byte[]{}, 223) + maxPriority);
                return true;
            }
        }
    }

    /**
     * Any exception in URL lookup, compression, encryption or posting is caught and yields false,
     * as does an empty response body.
     */
    private boolean uploadEvents(JSONArray jsonArr) {
        boolean result = false;
        try {
            String trackUrl = AccessKeyProvider.getInstance().getTrackUrl();
            String input = jsonArr.toString();
            Logger.debug(SecondaryStringDecoder.decode(new byte[]{}, 138), PrimaryStringDecoder.decode(new byte[]{}, 35) + input);
            byte[] gzipData = gzipCompress(input);
            // Encryption replaces the compressed bytes; for a 10,000-character batch, the debug
            // line compares 10,000 with the encrypted byte count.
            gzipData = encrypt(gzipData);
            Logger.debug(PrimaryStringDecoder.decode(new byte[]{}, 225), PrimaryStringDecoder.decode(new byte[]{}, 223) + input.length() + SecondaryStringDecoder.decode(new byte[]{}, 133) + gzipData.length);
            String response = HttpUtil.postBytes(trackUrl, gzipData);
            Logger.debug(PrimaryStringDecoder.decode(new byte[]{111, 57, 79, 47, 48, 76, 72, 86, 115, 77, 75, 72, 54, 89, 55, 110, 105, 101, 119, 61, 10}, 246), PrimaryStringDecoder.decode(new byte[]{}, 28) + response);
            if (!TextUtils.isEmpty(response)) {
                result = handleResponse(response);
            }
        } catch (Exception e) {
            Logger.error(PrimaryStringDecoder.decode(new byte[]{}, 146), PrimaryStringDecoder.decode(new byte[]{}, 13), e);
        }
        return result;
    }

    private static byte[] gzipCompress(String input) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream zos = null;
        try {
            // The buffer's initial capacity is the uncompressed byte length, an upper bound that
            // usually avoids regrowth for text that compresses well.
            bos = new ByteArrayOutputStream(input.getBytes(SecondaryStringDecoder.decode(new byte[]{}, 165)).length);
            zos = new GZIPOutputStream(bos);
            zos.write(input.getBytes(PrimaryStringDecoder.decode(new byte[]{}, 169)));
            // finish writes the remaining compressed data and the gzip trailer, so toByteArray
            // must come after it to get a complete stream.
            zos.finish();
            return bos.toByteArray();
        } catch (Exception e) {
            Logger.error(SecondaryStringDecoder.decode(new byte[]{}, 117), SecondaryStringDecoder.decode(new byte[]{}, 25) + e.toString());
            return null;
        } finally {
            ByteEncoder.closeQuietly(bos);
            ByteEncoder.closeQuietly(zos);
        }
    }

    /**
     * A null input, such as from a failed compression, is passed through as null rather than
     * encrypted.
     */
    private byte[] encrypt(byte[] dataBytes) {
        if (dataBytes == null) {
            Logger.error(SecondaryStringDecoder.decode(new byte[]{}, 162), SecondaryStringDecoder.decode(new byte[]{}, 7));
            return null;
        }
        // The key comes from the first app id only; an empty id array throws here, and
        // uploadEvents catches that as a failed upload.
        return CryptoUtils.encrypt(dataBytes, Codec.decode(ConfigManager.getInstance().getAppIds()[0]));
    }

    /**
     * Static holder whose field is initialized on first class access, giving lazy, thread-safe
     * creation of the single uploader.
     */
    public static class Holder {
        private static final EventUploader INSTANCE = new EventUploader();

        private Holder() {
        }

        public static EventUploader getInstance() {
            return INSTANCE;
        }
    }
}
