/*
 * Runnable that reacts to a broadcast Intent. Only when its action equals one of two decoded
 * strings does it log, ask EventUploader to dispatch and then ask UploadScheduler for an upload;
 * other actions do nothing.
 */
package com.xiaomi.onetrack.cache;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Intent;

import com.xiaomi.onetrack.scheduler.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

public class IntentActionTask implements Runnable {
    public final Intent intent;
    public final EventReceiver receiver;

    public IntentActionTask(EventReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = this.intent.getAction();
        if (action.equals(XorStringDecoder.decode(new byte[0], 221)) || action.equals(StringDecoder.decryptString(new byte[0], 221))) {
            Logger.debug(StringDecoder.decryptString(new byte[0], 48), StringDecoder.decryptString(new byte[0], 239));
            // The priority is 0 when the action equals the string in this comparison, and 2
            // otherwise.
            EventUploader.getInstance().dispatch(action.equals(StringDecoder.decryptString(new byte[0], 216)) ? 0 : 2, false);
            UploadScheduler.getInstance().requestUpload();
        }
    }
}
