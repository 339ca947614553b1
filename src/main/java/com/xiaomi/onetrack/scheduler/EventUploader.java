/*
 * Uploads stored events in batches. uploadEvents first passes the gates in checkUploadConditions.
 * It then repeatedly trims and queries the EventDatabase singleton, sorts each batch's record ids
 * by the result of HttpUtil.isReachable on the record URL, deletes the successes and marks the
 * failures. It stops on an empty batch, on a batch flagged as last, or at its iteration cap. Any
 * Throwable is logged rather than thrown, so the caller's thread keeps running.
 */
package com.xiaomi.onetrack.scheduler;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import com.xiaomi.onetrack.database.EventDatabase;
import com.xiaomi.onetrack.database.model.EventRecord;
import com.xiaomi.onetrack.http.HttpUtil;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import java.util.ArrayList;

public class EventUploader {
    private static final String TAG = null;

    public static void uploadEvents() {
        try {
            if (!checkUploadConditions()) {
                return;
            }
            Logger.log(XorStringDecoder.decode(new byte[] {}, 86), XorStringDecoder.decode(new byte[] {}, 135));

            // i runs from 0 through 20, so one call handles at most 21 batches and anything left
            // waits for a later call.
            for (int i = 0; i <= 20; i++) {
                EventDatabase.getInstance().trimOldRecords();
                // 从Event库查询事件打包成批
                EventBatch batch = EventDatabase.getInstance().queryBatch();

                // 如果当前数据库没有批数据了，那么退出
                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    Logger.log(XorStringDecoder.decode(new byte[] {}, 173), StringDecoder.decryptString(new byte[] {}, 0));
                    return;
                }

                ArrayList<Integer> uploadedList = new ArrayList<>();
                ArrayList<Integer> failedList = new ArrayList<>();

                // For records with ids 3, 5 and 7 where only 5 is unreachable, uploadedList
                // becomes [3, 7] and failedList becomes [5].
                for (EventRecord record : batch.events) {
                    boolean isSuccess = HttpUtil.isReachable(record.getUrl());

                    int id = record.getId();
                    if (isSuccess) {
                        uploadedList.add(id);
                    } else {
                        failedList.add(id);
                    }
                }

                // Each database call runs only when its list is non-empty.
                if (uploadedList.size() > 0) {
                    EventDatabase.getInstance().deleteByIds(uploadedList);
                }

                if (failedList.size() > 0) {
                    EventDatabase.getInstance().markFailed(failedList);
                }

                // Without this flag the loop keeps querying until a batch comes back empty or the
                // cap is reached.
                if (batch.isLastBatch) {
                    Logger.log(StringDecoder.decryptString(new byte[] {}, 188), StringDecoder.decryptString(new byte[] {}, 223));
                    return;
                }
            }
        } catch (Throwable e) {
            Logger.log(StringDecoder.decryptString(new byte[] {}, 131), XorStringDecoder.decode(new byte[] {}, 227) + e.getMessage());
        }
    }

    /**
     * The gates run in this order, and the first one that fails logs and returns false: the
     * SystemInfo flag is true, there is no network connection, or the record count is zero.
     */
    private static boolean checkUploadConditions() {
        if (SystemInfo.getBoolean(XorStringDecoder.decode(new byte[] {}, 175))) {
            Logger.log(XorStringDecoder.decode(new byte[] {}, 229), XorStringDecoder.decode(new byte[] {}, 10));
            return false;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            Logger.log(XorStringDecoder.decode(new byte[] {}, 138), StringDecoder.decryptString(new byte[] {}, 214));
            return false;
        }

        long count = EventDatabase.getInstance().getCount();
        if (count == 0) {
            Logger.log(StringDecoder.decryptString(new byte[] {}, 45), XorStringDecoder.decode(new byte[] {}, 216));
            return false;
        }

        return true;
    }
}
