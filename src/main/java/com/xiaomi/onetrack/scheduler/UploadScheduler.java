/*
 * Lazily creates one scheduler that owns a background HandlerThread and posts upload work to it
 * through UploadHandler. requestUpload asks for message code 0 after the delay OneTrackConfig
 * gives for that code. When that message arrives, the handler runs EventUploader.uploadEvents on
 * the background thread, so uploads run one at a time there. Code MSG_CHECK_UPLOAD instead checks
 * connectivity and, if connected, queues code 0 after one second. A broadcast receiver is
 * registered during construction using the application context.
 */
package com.xiaomi.onetrack.scheduler;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.onetrack.config.OneTrackConfig;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;

public class UploadScheduler {
    private static final String TAG = null;
    static final int MSG_CHECK_UPLOAD = 10;

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built scheduler to
     * other threads.
     */
    private static volatile UploadScheduler instance;
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
    private UploadHandler handler;

    private UploadScheduler() {
        HandlerThread thread = new HandlerThread(XorStringDecoder.decode(new byte[] {}, 99));
        thread.start();
        handler = new UploadHandler(thread.getLooper());

        registerNetworkReceiver(AppContext.getContext());
    }

    public static UploadHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void requestUpload() {
        handler.schedule(0);
    }

    public static UploadScheduler getInstance() {
        if (instance == null) {
            synchronized (UploadScheduler.class) {
                if (instance == null) {
                    instance = new UploadScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * With a null context, or if registration throws, the scheduler keeps working without the
     * receiver; the error is only logged.
     */
    private void registerNetworkReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(StringDecoder.decryptString(new byte[] {}, 22));
            context.registerReceiver(networkReceiver, networkFilter);
        } catch (Exception e) {
            Logger.log(XorStringDecoder.decode(new byte[] {}, 146), StringDecoder.decryptString(new byte[] {}, 221) + e);
        }
    }

    public static final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        /**
         * If a message with this code is already pending, it is left as is, so repeated requests
         * neither stack up nor push the upload further out.
         */
        public void schedule(int eventCode) {
            if (!hasMessages(eventCode)) {
                long interval = OneTrackConfig.getIntervalMillis(eventCode);
                Logger.log(XorStringDecoder.decode(new byte[] {}, 105), XorStringDecoder.decode(new byte[] {}, 58) + eventCode +
                        XorStringDecoder.decode(new byte[] {}, 18) + interval);
                sendDelayedMessage(eventCode, interval);
            } else {
                Logger.log(XorStringDecoder.decode(new byte[] {}, 92), XorStringDecoder.decode(new byte[] {}, 59) + eventCode);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log(XorStringDecoder.decode(new byte[] {}, 5), XorStringDecoder.decode(new byte[] {}, 119) + msg.what);
            // This path calls sendDelayedMessage directly, so a pending code 0 message is replaced
            // by a 1000 ms one, unlike schedule, which keeps the existing one.
            if (msg.what == MSG_CHECK_UPLOAD) {
                boolean connected = NetworkUtils.isNetworkConnected();
                Logger.log(XorStringDecoder.decode(new byte[] {}, 66), StringDecoder.decryptString(new byte[] {}, 24) + connected);
                if (connected) {
                    sendDelayedMessage(0, 1000);
                }
                return;
            }
            // Every code other than MSG_CHECK_UPLOAD, including 0 from requestUpload, leads to an
            // upload.
            EventUploader.uploadEvents();
        }

        public void cancelAll() {
            // A null token removes every pending message and callback on this handler.
            removeCallbacksAndMessages(null);
        }

        private void sendDelayedMessage(int eventCode, long delayMillis) {
            // Removing first keeps at most one pending message per code.
            removeMessages(eventCode);
            Logger.log(XorStringDecoder.decode(new byte[] {}, 240), StringDecoder.decryptString(new byte[] {}, 244) + eventCode + StringDecoder.decryptString(new byte[] {}, 136) + delayMillis);
            sendEmptyMessageDelayed(eventCode, delayMillis);
        }
    }
}
