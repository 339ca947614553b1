/*
 * Static layer between callers, native methods and the PayManager singleton. init registers a
 * PayManager.PayListener that hands each result to a native method first (nJNtPhj for fee info,
 * GLbrQx for pay results) and then to the optional payCallback. startPay and payWithJson call
 * native methods and fall back to notifyPayFailed when the native library is not loaded.
 * dispatchPayResult and notifyPayFailed report order outcomes to payListener, and in addition to
 * PayManager.dispatchOrder or payCallback respectively. Most other methods pass straight through
 * to PayManager.
 */
package com.game.paysdk;

import app.strings.xor.StringDecoder;
import app.assets.secure.ThreadUtils;
import app.telemetry.AppContext;
import app.cache.loader2.PayParams;
import app.cache.loader2.PayManager;
import app.cache.loader2.SimCarrierUtils;

import android.widget.Toast;

import com.fee.channel.base.FeeChannelHolder;

import java.util.HashMap;

public class PaySdkFacade {
    /**
     * Copied into a local before use in dispatchPayResult and notifyPayFailed; null means no order
     * callbacks are made.
     */
    public static PayManager.OrderCallback payListener;
    /**
     * Receives results after the native calls in the listener that init registers, and a PayParams
     * with result code -1 from notifyPayFailed.
     */
    public static PayManager.PayListener payCallback;

    public static void setPayType(int payType) {
        PayManager.getSharedInstance().setSelectedPayType(payType);
    }

    public static native void GLbrQx(HashMap<String, String> payResult);

    public static void init() {
        // Without an Application nothing is registered; calling init again once the Application
        // exists registers the listener then.
        if (AppContext.getInstance().getApplication() == null) {
            return;
        }
        PayManager.getSharedInstance().setPayCallback(new PayManager.PayListener() {
            @Override
            public void onInitPayAgentFinish(FeeChannelHolder feeChannelHolder) {
                String feeInfo = feeChannelHolder.getFeeInfoString();
                // The native side is told only when the fee info string is non-null, but
                // payCallback is called either way.
                if (feeInfo != null) {
                    PaySdkFacade.nJNtPhj(feeChannelHolder.getPayType(), feeInfo);
                }
                PayManager.PayListener callback = PaySdkFacade.payCallback;
                if (callback != null) {
                    callback.onInitPayAgentFinish(feeChannelHolder);
                }
            }

            @Override
            public void onPayFinish(PayParams payParams) {
                // The native method gets the map form of the result first, then payCallback gets
                // the PayParams object.
                PaySdkFacade.GLbrQx(PayParams.toMap(payParams));
                PayManager.PayListener callback = PaySdkFacade.payCallback;
                if (callback != null) {
                    callback.onPayFinish(payParams);
                }
            }
        });
    }

    public static void openMoreGame2() {
        PayManager.getSharedInstance().openMoreGame();
    }

    public static int getDefaultPayType2() {
        return PayManager.getSharedInstance().getDefaultPayType();
    }

    public static void showToast(final String message) {
        // Toast needs a thread with a looper, so the call is posted to the main thread; message is
        // final so the Runnable can capture it.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isMoreGame2() {
        return PayManager.getSharedInstance().isMoreGame();
    }

    public static void setPayCallback(PayManager.PayListener listener) {
        payCallback = listener;
    }

    public static void setPayListener(PayManager.OrderCallback orderCallback) {
        payListener = orderCallback;
    }

    public static void setDefaultPayType(int payType) {
        PayManager.getSharedInstance().setDefaultPayType(payType);
    }

    public static void payWithParams(String str, String str2, int i, String str3, String str4, String str5, int i2, int i3, String str6) {
        // Forwards the nine arguments to PayManager.broadcastGameInfo unchanged.
        PayManager.getSharedInstance().broadcastGameInfo(str, str2, i, str3, str4, str5, i2, i3, str6);
    }

    public static void openGameCenter() {
        // Only dismisses PayManager's loading dialog.
        PayManager.getSharedInstance().dismissLoadingDialog();
    }

    public static void openUserCenter() {
        // Only shows PayManager's loading dialog.
        PayManager.getSharedInstance().showLoadingDialog();
    }

    public static native void dIeqWG();

    public static native void glJygCu(int code, int type, int value, String message, String extra);

    public static boolean openMarketPage(String packageName) {
        return PayManager.getSharedInstance().openMarket(packageName);
    }

    public static int getMarketType3() {
        return PayManager.getSharedInstance().getMarketType();
    }

    public static boolean isExitGame2() {
        return PayManager.getSharedInstance().isExitGame();
    }

    public static void payFromString(String gameInfo) {
        // Strings of 9 characters or fewer are ignored. The split uses limit -1, so trailing empty
        // fields are kept and counted; a string whose ninth field is empty still yields nine
        // fields.
        if (gameInfo != null && gameInfo.length() > 9) {
            String[] fields = gameInfo.split(StringDecoder.decryptString(new byte[]{}, 211), -1);
            if (fields.length >= 9) {
                try {
                    // Fields 2, 6 and 7 must parse as int. A parse failure, or any exception from
                    // broadcastGameInfo, is swallowed and nothing is sent. Fields after index 8
                    // are ignored.
                    payWithParams(fields[0], fields[1], Integer.parseInt(fields[2]), fields[3], fields[4], fields[5], Integer.parseInt(fields[6]), Integer.parseInt(fields[7]), fields[8]);
                } catch (Exception unused) {
                }
            }
        }
    }

    public static native void nJNtPhj(int payType, String feeInfo);

    public static void openExitGame2() {
        PayManager.getSharedInstance().openExitGame();
    }

    public static native void qIhzGeTOcuImHS(HashMap<String, String> hashMap);

    public static boolean tryOpenAppraise() {
        return PayManager.getSharedInstance().openAppraise();
    }

    public static void setFloatVisible(boolean visible) {
        // false does nothing; only true sets the pay mode override to 1.
        if (visible) {
            PayManager.getSharedInstance().setPayModeOverride(1);
        }
    }

    public static native void tQEikZZCBZuTKvCbkt(String value);

    // Hands an order to the game's native layer, which creates it and answers through dispatchPayResult (created)
    // or notifyPayFailed. Without the native library the order is answered unpaid.
    public static void startPay(int pointId, int price, int payType, String extra, String callbackParam) {
        try {
            glJygCu(pointId, price, payType, extra, callbackParam);
        } catch (UnsatisfiedLinkError e) {
            notifyPayFailed();
        }
    }

    // The same with the order as JSON.
    public static void payWithJson(String json) {
        try {
            tQEikZZCBZuTKvCbkt(json);
        } catch (UnsatisfiedLinkError e) {
            notifyPayFailed();
        }
    }

    public static void dispatchPayResult(HashMap<String, String> hashMap) {
        // One PayParams is built from the map and passed to both receivers, payListener first and
        // then PayManager.dispatchOrder.
        PayParams payParams = new PayParams(hashMap);
        PayManager.OrderCallback listener = payListener;
        if (listener != null) {
            listener.onOrderSuccess(payParams);
        }
        PayManager.getSharedInstance().dispatchOrder(payParams);
    }

    public static void notifyPayFailed() {
        // payListener gets onFail with no data. payCallback gets a fresh PayParams whose only
        // field set here is the result code -1.
        PayManager.OrderCallback listener = payListener;
        if (listener != null) {
            listener.onFail();
        }
        if (payCallback != null) {
            PayParams payParams = new PayParams();
            payParams.setResultCode(-1);
            payCallback.onPayFinish(payParams);
        }
    }

    public static int getChannelCode() {
        // Returns whatever SimCarrierUtils reports for the current Application.
        return SimCarrierUtils.getSimCarrier(AppContext.getInstance().getApplication());
    }

    public static native void xACRZpIqwkWVhenORo(String message);

    public static void showBanner(final int payType) {
        // Only asks PayManager, on the main thread, to resolve payType.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getSharedInstance().resolvePayType(payType);
            }
        });
    }
}
