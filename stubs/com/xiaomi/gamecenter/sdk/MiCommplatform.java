// Stand-in for the Xiaomi game-center SDK's sign-in and billing entry point (not on any registry). A plain
// stand-in: no sign-in or billing service is rebuilt, nobody is ever signed in and nothing is ever paid. A sign-in
// answers NOT_SIGNED_IN, a purchase NOT_SIGNED_IN too (so unpaid), and, having no exit dialog, an exit hands the
// exit back to the game (EXIT_TO_GAME). Answers come at once on the caller's thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

public class MiCommplatform {

    public static final int NOT_SIGNED_IN = -102;
    public static final int EXIT_TO_GAME = -18006;

    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(NOT_SIGNED_IN, null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(NOT_SIGNED_IN);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_TO_GAME);
    }

    public void miReportOrder(MiReportOrder order) {
    }
}
