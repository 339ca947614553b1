/*
 * Logs one of two status strings when a broadcast arrives whose action matches either of two
 * decoded action strings; intents with any other action are ignored.
 */
package com.xiaomi.onetrack.event;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger;

public final class ActionReceiver
extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(StringDecoder.decryptString(new byte[]{}, 23)) || action.equals(StringDecoder.decryptString(new byte[]{}, 201))) {
            // A third comparison with a decoded string picks the status text; when it does not
            // match, the second decoded status is logged.
            String status = action.equals(StringDecoder.decryptString(new byte[]{}, 22)) ? XorStringDecoder.decode(new byte[]{}, 219) : StringDecoder.decryptString(new byte[]{}, 92);
            Logger.log(XorStringDecoder.decode(new byte[]{}, 155), status);
        }
    }
}
