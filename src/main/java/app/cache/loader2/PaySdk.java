/*
 * Wraps the payment manager and pay SDK facade behind one shared object for a game. Host lifecycle
 * events and most queries are forwarded unchanged, while the orderPay overloads end up in
 * PaySdkFacade.startPay or PaySdkFacade.payWithJson. Each detailed orderPay call replaces
 * orderTempInfo with that order's fields and registers a listener. When the SDK reports an order
 * number, that listener saves a copy of orderTempInfo into payMapCache and SharedPrefsUtils, where
 * getPayGiftParam can later read or remove it. Order checks and unshipped-order queries run on new
 * threads; two of them block the caller until the worker finishes, and
 * getUnshippedOrderListInThread reports through a callback that must be set beforehand.
 */
package app.cache.loader2;

import app.core.base.common.dialog.DialogHolder;
import app.core.base.common.dialog.view.ApproveDialog;
import app.assets.singleton.BaseSingleton;
import app.http.HttpClient;
import app.assets.secure.SharedPrefsUtils;
import app.assets.secure.LogUtil;
import app.assets.secure.PayloadEncoder;
import app.assets.secure.ThreadUtils;
import app.telemetry.AppContext;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import com.fee.channel.base.FeeChannelHolder;
import com.deviceinfo.DeviceInfo;
import com.game.paysdk.PaySdkFacade;
import com.game.analytics.tracking.AnalyticsManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance comes from the BaseSingleton registry through getInstance. Its maps are plain
 * HashMaps with no locking, although worker threads and SDK callbacks read and write them.
 */
public class PaySdk extends BaseSingleton {
    /**
     * Maps an order number to the saved fields of that order. It is reloaded from SharedPrefsUtils
     * whenever it is null or empty, and the whole store is rewritten after each put or remove.
     */
    private HashMap<String, HashMap<String, String>> payMapCache = new HashMap<>();
    /**
     * Holds the fields of the order now being placed. Each detailed orderPay call replaces it with
     * a new map from buildOrderParams, and getPayGiftParam and clearOrderTempInfo empty it.
     */
    private HashMap<String, String> orderTempInfo = new HashMap<>();
    /**
     * Receives the result of getUnshippedOrderListInThread. While it is null, that result is
     * dropped.
     */
    private OrderCallback unshippedCallback = null;

    /**
     * Converts the order arguments to strings in a new map, which the caller then stores as
     * orderTempInfo. str5 is stored as given and may be null, while pointId, price, payType and
     * ratio are stored as decimal text.
     */
    private HashMap<String, String> buildOrderParams(int pointId, int price, int payType, String orderNo, String orderName, int ratio, String str5, String str6) {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 146), StringDecoder.decryptString(new byte[]{}, 211));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(XorStringDecoder.decode(new byte[]{}, 62), "" + pointId);
        params.put(StringDecoder.decryptString(new byte[]{}, 80), "" + price);
        params.put(XorStringDecoder.decode(new byte[]{}, 188), str5);
        params.put(XorStringDecoder.decode(new byte[]{}, 168), "" + payType);
        params.put(StringDecoder.decryptString(new byte[]{}, 224), orderNo);
        params.put(XorStringDecoder.decode(new byte[]{}, 110), orderName);
        // A nonzero ratio stores price divided by ratio with integer division. For example, price
        // 650 and ratio 100 give "6". The zero test avoids an ArithmeticException.
        if (ratio != 0) {
            params.put(XorStringDecoder.decode(new byte[]{}, 111), "" + (price / ratio));
            params.put(StringDecoder.decryptString(new byte[]{}, 138), "" + ratio);
        } else {
            // When ratio is 0, the raw price goes under its own key and the ratio is still
            // recorded, as "0".
            params.put(XorStringDecoder.decode(new byte[]{}, 232), "" + price);
            params.put(StringDecoder.decryptString(new byte[]{}, 138), "" + ratio);
        }
        // Concatenating with "" turns a null str6 into the text "null", unlike str5 above.
        params.put(XorStringDecoder.decode(new byte[]{}, 41), "" + str6);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 76), StringDecoder.decryptString(new byte[]{}, 134));
        return params;
    }

    public static PaySdk getInstance() {
        return (PaySdk) BaseSingleton.getInstance(PaySdk.class);
    }

    /**
     * Status 0 is written as 0 and any other value as 1, so 5 is stored as 1. An order that
     * AdResponse already knows keeps its data and gets only the new status before it is saved, and
     * that path returns without logging. An unknown id gets a new PayParams with a remark, the id
     * and the status; it is saved and then logged.
     */
    public void markOrderStatus(String orderId, int status) {
        PayParams orderMeta;
        String logTag;
        String logMessage;
        if (status == 0) {
            orderMeta = AdResponse.getInstance().findOrder(orderId);
            if (orderMeta != null) {
                orderMeta.setStatus(0);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                return;
            } else {
                orderMeta = new PayParams();
                orderMeta.setRemark(StringDecoder.decryptString(new byte[]{}, 205));
                orderMeta.setOrderId(orderId);
                orderMeta.setStatus(0);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                logTag = XorStringDecoder.decode(new byte[]{}, 124);
                logMessage = XorStringDecoder.decode(new byte[]{}, 195);
            }
        } else {
            orderMeta = AdResponse.getInstance().findOrder(orderId);
            if (orderMeta != null) {
                orderMeta.setStatus(1);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                return;
            } else {
                orderMeta = new PayParams();
                orderMeta.setRemark(XorStringDecoder.decode(new byte[]{}, 164));
                orderMeta.setOrderId(orderId);
                orderMeta.setStatus(1);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                logTag = XorStringDecoder.decode(new byte[]{}, 103);
                logMessage = StringDecoder.decryptString(new byte[]{}, 102);
            }
        }
        LogUtil.logInfo(logTag, logMessage);
    }

    /**
     * These lifecycle hooks pass their arguments straight to the PayManager shared instance. The
     * host Activity and Application have to call each one for the manager to see the event.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PayManager.getSharedInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void activityOnCreate(Activity activity) {
        PayManager.getSharedInstance().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        PayManager.getSharedInstance().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        PayManager.getSharedInstance().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        PayManager.getSharedInstance().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        PayManager.getSharedInstance().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        PayManager.getSharedInstance().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        PayManager.getSharedInstance().applicationAttachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        PayManager.getSharedInstance().applicationOnCreate(application);
    }

    /**
     * An empty id does nothing, and a null id throws from length(). The lookup runs on a new
     * thread and the result is written only through markOrderStatus, so the caller gets nothing
     * back.
     */
    public void checkOrderId(final String orderId) {
        if (orderId.length() > 0) {
            new Thread() {

                @Override
                public void run() {
                    // The system property "order.server" overrides the base URL. Without it, the
                    // URL comes from DeviceInfo.encryptWithKey applied to two strings from
                    // XorStringDecoder.
                    String serverUrl = System.getProperty("order.server", DeviceInfo.encryptWithKey(XorStringDecoder.decode(new byte[]{}, 33), XorStringDecoder.decode(new byte[]{}, 16)));
                    JSONObject query = new JSONObject();
                    try {
                        query.put(XorStringDecoder.decode(new byte[]{}, 66), orderId);
                        // The query JSON is encoded by PayloadEncoder and appended directly to the
                        // base URL as a GET request.
                        String response = new HttpClient().get(serverUrl + PayloadEncoder.encode(query.toString())).getContent();
                        // An empty or null body leaves the order status unchanged.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject result = new JSONObject(response);
                            // Status 0 is recorded only when the outer envelope passes both checks
                            // and the nested JSON status also matches. Any other non-empty
                            // response falls through to status 1, and an envelope that fails its
                            // check logs the raw body first.
                            if (result.has(StringDecoder.decryptString(new byte[]{}, 1)) && result.getString(StringDecoder.decryptString(new byte[]{}, 200)).equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 35)) && result.has(XorStringDecoder.decode(new byte[]{}, 24))) {
                                // The nested order arrives as a JSON string inside the outer
                                // object and is parsed a second time.
                                JSONObject orderJson = new JSONObject(result.getString(XorStringDecoder.decode(new byte[]{}, 31)));
                                if (orderJson.has(StringDecoder.decryptString(new byte[]{}, 150)) && orderJson.getString(XorStringDecoder.decode(new byte[]{}, 9)).equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 7))) {
                                    PaySdk.this.markOrderStatus(orderId, 0);
                                    return;
                                }
                            } else {
                                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 98), response);
                            }
                            PaySdk.this.markOrderStatus(orderId, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Empties the map in place, so a reference obtained earlier from getOrderTempInfo sees it
     * empty too.
     */
    public void clearOrderTempInfo() {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 129), XorStringDecoder.decode(new byte[]{}, 13));
        this.orderTempInfo.clear();
    }

    /**
     * Runs AdResponse.consumeOrder on a worker thread while the calling thread waits on the latch.
     * The result is an empty string when no order matches, or a JSON object with order id, point
     * id, price, pay type and extra.
     */
    public String consumeOrderLocked(final String orderId) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PayParams snapshot = AdResponse.getInstance().consumeOrder(orderId);
                    if (snapshot == null) {
                        result[0] = "";
                    } else {
                        JSONObject orderJson = new JSONObject();
                        orderJson.put(XorStringDecoder.decode(new byte[]{}, 156), snapshot.getOrderId());
                        orderJson.put(StringDecoder.decryptString(new byte[]{}, 46), snapshot.getPointId());
                        orderJson.put(XorStringDecoder.decode(new byte[]{}, 140), snapshot.getPrice());
                        orderJson.put(StringDecoder.decryptString(new byte[]{}, 200), snapshot.getPayType());
                        orderJson.put(XorStringDecoder.decode(new byte[]{}, 161), snapshot.getExtra());
                        result[0] = orderJson.toString();
                    }
                } catch (JSONException e) {
                    // After a JSONException the result slot is still null, so the method returns
                    // null rather than an empty string.
                    e.printStackTrace();
                } finally {
                    // Counting down in finally releases the waiting caller even when building the
                    // JSON fails.
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            // If the caller is interrupted, it stops waiting and returns whatever the slot holds
            // at that moment, possibly null, while the worker keeps running.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 81), StringDecoder.decryptString(new byte[]{}, 179) + result[0]);
        return result[0];
    }

    /**
     * Returns null when no channel is registered for the default pay type.
     */
    public FeeInfo getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return PaySdkFacade.getDefaultPayType2();
    }

    public FeeInfo getFeeInfo(int payType) {
        FeeChannelHolder channel = PayManager.getSharedInstance().findChannel(payType);
        // findChannel returning null, meaning no channel for this pay type, gives a null FeeInfo.
        return channel != null ? channel.getFeeInfo() : null;
    }

    public int getMarketType() {
        return PaySdkFacade.getMarketType3();
    }

    /**
     * Returns the live field, not a copy. The next detailed orderPay call assigns a new map to the
     * field, and the returned map stops tracking it.
     */
    public HashMap<String, String> getOrderTempInfo() {
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 55), XorStringDecoder.decode(new byte[]{}, 176));
        return this.orderTempInfo;
    }

    /**
     * Always clears orderTempInfo first, whatever orderNo is. The result is the stored map for
     * orderNo, or null when the order is absent or the store cannot be loaded.
     */
    public HashMap<String, String> getPayGiftParam(String orderNo, boolean remove) {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 134), XorStringDecoder.decode(new byte[]{}, 140) + orderNo);
        this.orderTempInfo.clear();
        // Only a null or empty cache triggers a reload from SharedPrefsUtils. The first clause
        // alone would cover null, and the second covers empty.
        if (this.payMapCache == null || (this.payMapCache != null && this.payMapCache.isEmpty())) {
            this.payMapCache = SharedPrefsUtils.loadPayMap(StringDecoder.decryptString(new byte[]{}, 33));
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 47), XorStringDecoder.decode(new byte[]{}, 245));
            if (this.payMapCache == null) {
                return null;
            }
        }
        HashMap<String, String> orderInfo = this.payMapCache.get(orderNo);
        // Removal rewrites the whole store from the remaining entries, with each entry wrapped as
        // a JSONObject. The rewrite also runs when the cache is now empty, so removing the last
        // order saves an empty store.
        if (remove) {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 103), XorStringDecoder.decode(new byte[]{}, 189) + orderNo);
            this.payMapCache.remove(orderNo);
            HashMap savedMap = new HashMap();
            for (String key : this.payMapCache.keySet()) {
                savedMap.put(key, new JSONObject(this.payMapCache.get(key)));
            }
            SharedPrefsUtils.savePayMap(StringDecoder.decryptString(new byte[]{}, 183), savedMap);
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 113), StringDecoder.decryptString(new byte[]{}, 107) + this.payMapCache.size());
        return orderInfo;
    }

    public int getPayOperator() {
        return PaySdkFacade.getChannelCode();
    }

    /**
     * A blocking variant of getUnshippedOrderListInThread. A worker builds the JSON and the caller
     * waits on the latch, then gets the JSON string, or null if the JSON could not be built or the
     * wait was interrupted.
     */
    public String getUnshippedOrderList() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] result = new String[1];
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                List<PayParams> orders = AdResponse.getInstance().getUnshippedOrders();
                try {
                    JSONArray orderList;
                    String listKey;
                    // A null or empty list takes the else branch. Code 200 with one object per
                    // order marks orders found, and -1 with an empty array marks none.
                    if (orders != null && orders.size() != 0) {
                        orderList = new JSONArray();
                        for (int i = 0; i < orders.size(); i++) {
                            JSONObject orderJson = new JSONObject();
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 123), orders.get(i).getOrderId());
                            orderJson.put(XorStringDecoder.decode(new byte[]{}, 170), orders.get(i).getPointId());
                            orderJson.put(XorStringDecoder.decode(new byte[]{}, 224), orders.get(i).getPointName());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 142), orders.get(i).getPrice());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 99), orders.get(i).getPayType());
                            orderJson.put(XorStringDecoder.decode(new byte[]{}, 196), orders.get(i).getOrderTime());
                            orderJson.put(XorStringDecoder.decode(new byte[]{}, 41), orders.get(i).getExtra());
                            // Placing each object by index keeps the array in the order that
                            // getUnshippedOrders returned. For example, two orders fill positions
                            // 0 and 1.
                            orderList.put(i, orderJson);
                        }
                        resultJson.put(StringDecoder.decryptString(new byte[]{}, 101), 200);
                        listKey = StringDecoder.decryptString(new byte[]{}, 6);
                    } else {
                        resultJson.put(XorStringDecoder.decode(new byte[]{}, 4), -1);
                        listKey = StringDecoder.decryptString(new byte[]{}, 50);
                        orderList = new JSONArray();
                    }
                    resultJson.put(listKey, orderList);
                    result[0] = resultJson.toString();
                } catch (JSONException e) {
                    // On a JSON failure, only the message is logged and the result stays null.
                    LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 176), StringDecoder.decryptString(new byte[]{}, 216) + e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 149), XorStringDecoder.decode(new byte[]{}, 40) + result[0]);
        return result[0];
    }

    /**
     * Returns at once, and the result reaches unshippedCallback on the worker thread, not the main
     * thread. resultCode is 1 when orders exist, 0 when there are none and -1 when the JSON could
     * not be built. The 200 or -1 inside the JSON is a separate code.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final JSONObject resultJson = new JSONObject();
                List<PayParams> orders = AdResponse.getInstance().getUnshippedOrders();
                int resultCode;
                try {
                    if (orders != null && orders.size() != 0) {
                        JSONArray orderList = new JSONArray();
                        for (int i = 0; i < orders.size(); i++) {
                            JSONObject orderJson = new JSONObject();
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 79), orders.get(i).getOrderId());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 102), orders.get(i).getPointId());
                            orderJson.put(XorStringDecoder.decode(new byte[]{}, 132), orders.get(i).getPointName());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 227), orders.get(i).getPrice());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 171), orders.get(i).getPayType());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 224), orders.get(i).getOrderTime());
                            orderJson.put(StringDecoder.decryptString(new byte[]{}, 167), orders.get(i).getExtra());
                            orderList.put(i, orderJson);
                        }
                        resultJson.put(XorStringDecoder.decode(new byte[]{}, 73), 200);
                        resultJson.put(XorStringDecoder.decode(new byte[]{}, 110), orderList);
                        resultCode = 1;
                    } else {
                        resultJson.put(XorStringDecoder.decode(new byte[]{}, 186), -1);
                        resultJson.put(StringDecoder.decryptString(new byte[]{}, 85), new JSONArray());
                        resultCode = 0;
                    }
                } catch (JSONException e) {
                    // Report an empty failure result instead
                    try {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put(StringDecoder.decryptString(new byte[]{}, 72), -1);
                        errorObject.put(XorStringDecoder.decode(new byte[]{}, 254), new JSONArray());
                        // Each delivery reads the field, so the callback set at that moment is the
                        // one used, and a null callback means no delivery.
                        if (unshippedCallback != null) {
                            unshippedCallback.onResult(-1, errorObject.toString());
                        }
                    } catch (JSONException e1) {
                    }
                    return;
                }
                LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 137) + resultJson.toString());
                // Reaching this line means the try block finished, so resultCode is 1 or 0 here.
                if (unshippedCallback != null) {
                    unshippedCallback.onResult(resultCode, resultJson.toString());
                }
            }
        }).start();
    }

    public void init(Context context) {
        PayManager.getSharedInstance().init(context);
    }

    /**
     * These query and open methods forward to the PayManager shared instance with no checks of
     * their own.
     */
    public boolean isCertificationed() {
        return PayManager.getSharedInstance().isCertificationed();
    }

    public boolean isExitGame() {
        return PayManager.getSharedInstance().isExitGame();
    }

    public boolean isMoreGame() {
        return PayManager.getSharedInstance().isMoreGame();
    }

    public boolean openAppraise() {
        return PayManager.getSharedInstance().openAppraise();
    }

    public void openCertification(PayManager.CertificationListener certificationListener) {
        PayManager.getSharedInstance().openCertification(certificationListener);
    }

    public void openExitGame() {
        PayManager.getSharedInstance().openExitGame();
    }

    public boolean openMarket(String packageName) {
        return PayManager.getSharedInstance().openMarket(packageName);
    }

    public void openMoreGame() {
        PayManager.getSharedInstance().openMoreGame();
    }

    /**
     * Delegates with an empty extra, so the price comes from the default fee table.
     */
    public void orderPay(int pointId) {
        orderPay(pointId, "");
    }

    /**
     * Uses the default pay type and an empty extra.
     */
    public void orderPay(int pointId, int price) {
        orderPay(pointId, price, getDefaultPayType(), "");
    }

    /**
     * extra goes in the fourth position of PaySdkFacade.startPay and an empty string in the fifth.
     * The overload below passes orderNo and orderName in those same two positions.
     */
    public void orderPay(int pointId, int price, int payType, String extra) {
        PaySdkFacade.startPay(pointId, price, payType, extra, "");
    }

    public void orderPay(int pointId, int price, int payType, String orderNo, String orderName) {
        PaySdkFacade.startPay(pointId, price, payType, orderNo, orderName);
    }

    /**
     * Records the order in orderTempInfo and sends an analytics event with the device info and
     * order fields. It then registers a listener and starts the payment through orderPay(pointId,
     * extra). That last step takes the price from the fee table again, so the price given here
     * goes into orderTempInfo and the event but not into the call that starts the payment.
     * cpCallbackUrl appears only in the event.
     */
    public void orderPay(int pointId, final int price, final int payType, final String orderNo, final String orderName, final int ratio, final String str5, final String str6, String extra, final String cpCallbackUrl) {
        Log.d(XorStringDecoder.decode(new byte[]{}, 144), StringDecoder.decryptString(new byte[]{}, 81));
        this.orderTempInfo = buildOrderParams(pointId, price, payType, orderNo, orderName, ratio, str5, str6);
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 29), DeviceInfo.getDeviceTypeInfo());
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 29), DeviceInfo.getUniqueDeviceId());
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 65), orderNo);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 76), orderName);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 156), "" + price);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 119), "" + ratio);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 157), str6);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 17), "" + payType);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 142), str5);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 209), cpCallbackUrl);
        // Milliseconds since the epoch, as text, stored with the temporary order info.
        String orderTime = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 20), orderTime);
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 141), eventParams);
        // The listener reads the orderTempInfo field when the callback fires, not when it was
        // registered. If another detailed orderPay call ran in between, the newer order's fields
        // are saved under this order number.
        setTradeIdListener(new PayManager.OrderCallback() {

            @Override
            public void onOrderSuccess(PayParams payParams) {
                String orderNo = payParams.getOrderNo();
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 156), StringDecoder.decryptString(new byte[]{}, 244) + orderNo);
                // Requires at least two characters, so null, empty and one-character order numbers
                // are skipped.
                if (orderNo != null && orderNo.length() > 1) {
                    LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 128), XorStringDecoder.decode(new byte[]{}, 125));
                    // If getPayGiftParam or clearOrderTempInfo emptied the map before the
                    // callback, nothing is saved.
                    if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                        orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 86), orderNo);
                        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 244), StringDecoder.decryptString(new byte[]{}, 115) + orderNo);
                        PaySdk.this.putPayMap(orderNo, orderTempInfo);
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 150));
        orderPay(pointId, extra);
    }

    public void orderPay(int pointId, int price, String extra) {
        orderPay(pointId, price, getDefaultPayType(), extra);
    }

    /**
     * Without default fee info, or without a fee item for pointId, this returns quietly: no
     * payment starts and nothing is logged.
     */
    public void orderPay(int pointId, String extra) {
        FeeInfo defaultFeeInfo = getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            FeeInfo.FeeItem feeItem = defaultFeeInfo.getFeeItem(pointId);
            if (feeItem != null) {
                orderPay(pointId, feeItem.getPrice(), getDefaultPayType(), extra);
            }
        }
    }

    /**
     * Reads each order field from request, using a default when the key maps to null. The point
     * id, price, pay type and ratio are parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException before any state changes. priceSource decides whether the request
     * price or the fee table price is used.
     */
    public void orderPay(final int priceSource, HashMap<String, String> request) {
        String pointIdValue;
        String priceValue;
        String payTypeValue;
        String orderNo;
        String orderName;
        String ratioValue;
        String str7;
        String str8;
        String str9;
        String description;
        String str11;
        String str12;
        String str13;
        String extraJson;
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 11), StringDecoder.decryptString(new byte[]{}, 138));
        if (request.get(StringDecoder.decryptString(new byte[]{}, 86)) == null) {
            pointIdValue = StringDecoder.decryptString(new byte[]{}, 222);
        } else {
            pointIdValue = request.get(XorStringDecoder.decode(new byte[]{}, 124));
        }
        // The default used when the key is absent must itself be integer text, or this parse
        // throws.
        int pointId = Integer.parseInt(pointIdValue);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 31) + pointId);

        if (request.get(XorStringDecoder.decode(new byte[]{}, 88)) == null) {
            priceValue = StringDecoder.decryptString(new byte[]{}, 219);
        } else {
            priceValue = request.get(StringDecoder.decryptString(new byte[]{}, 202));
        }
        int price = Integer.parseInt(priceValue);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 223), XorStringDecoder.decode(new byte[]{}, 121) + price);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 12)) == null) {
            // A missing pay type falls back to getDefaultPayType, turned into text so that the
            // same parse applies.
            payTypeValue = "" + getDefaultPayType();
        } else {
            payTypeValue = request.get(StringDecoder.decryptString(new byte[]{}, 209));
        }
        int payType = Integer.parseInt(payTypeValue);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 23), XorStringDecoder.decode(new byte[]{}, 249) + payType);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 15)) == null) {
            orderNo = "";
        } else {
            orderNo = request.get(XorStringDecoder.decode(new byte[]{}, 122));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 239), XorStringDecoder.decode(new byte[]{}, 7) + orderNo);

        if (request.get(XorStringDecoder.decode(new byte[]{}, 137)) == null) {
            orderName = "";
        } else {
            orderName = request.get(StringDecoder.decryptString(new byte[]{}, 35));
        }

        if (request.get(StringDecoder.decryptString(new byte[]{}, 230)) == null) {
            ratioValue = XorStringDecoder.decode(new byte[]{}, 56);
        } else {
            ratioValue = request.get(XorStringDecoder.decode(new byte[]{}, 214));
        }
        int ratio = Integer.parseInt(ratioValue);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 246), XorStringDecoder.decode(new byte[]{}, 116) + ratio);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 53)) == null) {
            str7 = "";
        } else {
            str7 = request.get(XorStringDecoder.decode(new byte[]{}, 219));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 24) + str7);

        if (request.get(XorStringDecoder.decode(new byte[]{}, 27)) == null) {
            str8 = "";
        } else {
            str8 = request.get(StringDecoder.decryptString(new byte[]{}, 43));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 29), XorStringDecoder.decode(new byte[]{}, 147) + str8);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 243)) == null) {
            str9 = "";
        } else {
            str9 = request.get(XorStringDecoder.decode(new byte[]{}, 69));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 109), StringDecoder.decryptString(new byte[]{}, 69) + str9);

        if (request.get(XorStringDecoder.decode(new byte[]{}, 223)) == null) {
            description = "";
        } else {
            description = request.get(StringDecoder.decryptString(new byte[]{}, 158));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 162), XorStringDecoder.decode(new byte[]{}, 6) + description);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 215)) == null) {
            str11 = "";
        } else {
            str11 = request.get(StringDecoder.decryptString(new byte[]{}, 175));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 252), XorStringDecoder.decode(new byte[]{}, 36) + str11);

        if (request.get(XorStringDecoder.decode(new byte[]{}, 166)) == null) {
            str12 = "";
        } else {
            str12 = request.get(XorStringDecoder.decode(new byte[]{}, 232));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 114), StringDecoder.decryptString(new byte[]{}, 247) + str12);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 193)) == null) {
            str13 = XorStringDecoder.decode(new byte[]{}, 171);
        } else {
            str13 = request.get(XorStringDecoder.decode(new byte[]{}, 158));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 254), StringDecoder.decryptString(new byte[]{}, 175) + str13);

        if (request.get(StringDecoder.decryptString(new byte[]{}, 58)) == null) {
            extraJson = "";
        } else {
            extraJson = request.get(XorStringDecoder.decode(new byte[]{}, 98));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 202), XorStringDecoder.decode(new byte[]{}, 214) + extraJson);

        // With 0, the request's own price is kept. Any other value looks the price up in the
        // default fee table. For example, priceSource 1 with request price "1" and a fee item
        // priced 600 gives price 600.
        if (priceSource == 0) {
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 79), StringDecoder.decryptString(new byte[]{}, 111) + priceSource);
        } else {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 241) + priceSource);
            FeeInfo defaultFeeInfo = getDefaultFeeInfo();
            if (defaultFeeInfo != null) {
                FeeInfo.FeeItem feeItem = defaultFeeInfo.getFeeItem(pointId);
                // An unknown point id returns before orderTempInfo, the analytics event or the
                // listener are touched, so no payment starts.
                if (feeItem == null) {
                    LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 228), StringDecoder.decryptString(new byte[]{}, 221));
                    return;
                }
                price = feeItem.getPrice();
                String itemName = feeItem.getName();
                String priceText = Integer.toString(price);
                // The catalog price and name are written back into the caller's request map, so
                // the map sent at the end carries them. The description is filled in only when the
                // request had none.
                request.put(StringDecoder.decryptString(new byte[]{}, 189), priceText);
                request.put(StringDecoder.decryptString(new byte[]{}, 97), itemName);
                if (description == null || description.length() <= 0) {
                    request.put(StringDecoder.decryptString(new byte[]{}, 130), feeItem.getDescription());
                }
            }
        }
        // str7 and str8 fill buildOrderParams' str5 and str6 positions.
        this.orderTempInfo = buildOrderParams(pointId, price, payType, orderNo, orderName, ratio, str7, str8);
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 164), DeviceInfo.getDeviceTypeInfo());
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 166), DeviceInfo.getUniqueDeviceId());
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 188), orderNo);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 43), orderName);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 123), "" + price);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 225), "" + ratio);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 237), str8);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 101), "" + payType);
        eventParams.put(StringDecoder.decryptString(new byte[]{}, 48), str7);
        eventParams.put(XorStringDecoder.decode(new byte[]{}, 39), str13);
        // extraJson is parsed into a map and merged with putAll, so its keys can overwrite event
        // keys of the same name. It goes into orderTempInfo only after the parse succeeds, and a
        // failed parse is logged and leaves it out.
        if (extraJson != null && extraJson.length() > 0) {
            try {
                eventParams.putAll(SharedPrefsUtils.parseJsonToMap(extraJson));
                this.orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 6), extraJson);
            } catch (Exception e) {
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 79), StringDecoder.decryptString(new byte[]{}, 103) + e.toString());
            }
        }
        String orderTime = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(StringDecoder.decryptString(new byte[]{}, 100), orderTime);
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 187), eventParams);
        // Same listener pattern as the overload above: the field is read at callback time, and
        // only order numbers longer than one character are saved.
        setTradeIdListener(new PayManager.OrderCallback() {

            @Override
            public void onOrderSuccess(PayParams payParams) {
                String orderNo = payParams.getOrderNo();
                if (orderNo != null && orderNo.length() > 1 && orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 137), orderNo);
                    PaySdk.this.putPayMap(orderNo, orderTempInfo);
                }
            }

            @Override
            public void onFail() {
            }
        });
        // Copies the request into a map of Objects. orderPay(Map) adds the pay type to that copy,
        // not to the caller's map, but the catalog values from above are already in the caller's
        // map.
        orderPay(new HashMap<String, Object>(request));
    }

    /**
     * A null map is ignored. The given map is changed in place: a default pay type is added as an
     * Integer when the key is absent. A key that is present but mapped to null counts as present.
     * The map is then sent as JSON text to payWithJson.
     */
    public void orderPay(Map<String, Object> map) {
        if (map != null) {
            if (!map.containsKey(XorStringDecoder.decode(new byte[]{}, 95))) {
                map.put(XorStringDecoder.decode(new byte[]{}, 233), getDefaultPayType());
            }
            PaySdkFacade.payWithJson(new JSONObject(map).toString());
        }
    }

    /**
     * Reloads the cache from SharedPrefsUtils when it is null or empty, and starts a new map when
     * nothing is stored. An existing entry for the same order number is overwritten, and the whole
     * store is then rewritten.
     */
    public void putPayMap(String orderNo, HashMap<String, String> orderInfo) {
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 123), XorStringDecoder.decode(new byte[]{}, 207));
        if (this.payMapCache == null || (this.payMapCache != null && this.payMapCache.isEmpty())) {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 106), StringDecoder.decryptString(new byte[]{}, 67));
            this.payMapCache = SharedPrefsUtils.loadPayMap(StringDecoder.decryptString(new byte[]{}, 204));
            if (this.payMapCache == null) {
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 75), StringDecoder.decryptString(new byte[]{}, 232));
                this.payMapCache = new HashMap<String, HashMap<String, String>>();
            } else {
                LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 209), StringDecoder.decryptString(new byte[]{}, 110));
            }
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 9), StringDecoder.decryptString(new byte[]{}, 159));
        // Storing a clone means later puts into orderInfo, which is often orderTempInfo, do not
        // change the cached entry.
        HashMap<String, String> copy = (HashMap) orderInfo.clone();
        this.payMapCache.put(orderNo, copy);
        HashMap savedMap = new HashMap();
        // Each entry is wrapped as a JSONObject for SharedPrefsUtils.savePayMap, the same form
        // that getPayGiftParam writes.
        for (String key : this.payMapCache.keySet()) {
            savedMap.put(key, new JSONObject(this.payMapCache.get(key)));
        }
        if (!savedMap.isEmpty()) {
            SharedPrefsUtils.savePayMap(XorStringDecoder.decode(new byte[]{}, 57), savedMap);
        }
    }

    public void setCCertificationListener(PayManager.CertificationListener certificationListener) {
        PayManager.getSharedInstance().setCCertificationListener(certificationListener);
    }

    /**
     * The exit callback is registered on PayManager under setLeftButtonFallback.
     */
    public void setGameExitCallback(Runnable runnable) {
        PayManager.getSharedInstance().setLeftButtonFallback(runnable);
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        PayManager.getSharedInstance().setOpenExitGameCallback(runnable);
    }

    /**
     * Pay results are registered with PaySdkFacade.setPayCallback. Order-number notifications use
     * the separate setTradeIdListener below.
     */
    public void setPayResultCallback(PayManager.PayListener payListener) {
        PaySdkFacade.setPayCallback(payListener);
    }

    /**
     * The detailed orderPay overloads call this on every order, each time with their own listener.
     */
    public void setTradeIdListener(PayManager.OrderCallback orderCallback) {
        PaySdkFacade.setPayListener(orderCallback);
    }

    /**
     * Must be set before getUnshippedOrderListInThread delivers a result, or that result is
     * dropped. Passing null stops delivery.
     */
    public void setUnshippedCallback(OrderCallback unshippedOrderCallback) {
        this.unshippedCallback = unshippedOrderCallback;
    }

    /**
     * Posts the registration to the main thread through ThreadUtils, so it can be called from any
     * thread, and the runnable reaches PayManager only once the main thread runs the post.
     */
    public void setvivoPrivilegeGame(final Runnable runnable) {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                PayManager.getSharedInstance().setvivoPrivilegeGame(runnable);
            }
        });
    }

    /**
     * Does nothing when DialogHolder has no approve dialog.
     */
    public void showApproveCommonDialog() {
        ApproveDialog approveDialog = DialogHolder.approveDialog;
        if (approveDialog != null) {
            approveDialog.show();
        }
    }

    /**
     * Offers a retry through the channels with pay types 11 and 10, counting only channels that
     * are initialised. With both channels, the dialog is shown. With one, the payment restarts
     * through that channel and no dialog appears. With none, nothing happens and no result is
     * reported.
     */
    public void showPayFailDialog(final Context context, final PayParams payParams) {
        final AppConfig payFailDialog = new AppConfig(context);
        int firstPayType = 11;
        FeeChannelHolder primaryChannel = PayManager.getSharedInstance().findChannel(11);
        int payType = 10;
        FeeChannelHolder secondaryChannel = PayManager.getSharedInstance().findChannel(10);
        // The map snapshot of payParams is taken once, and each retry builds its own PayParams
        // from it, so their setters leave payParams unchanged.
        final String returnUrl = payParams.getReturnUrl();
        final HashMap<String, String> map = PayParams.toMap(payParams);
        payFailDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel handler reports the fields of the current orderTempInfo, which may
                // belong to a later order than payParams or may have been cleared.
                HashMap<String, String> tempInfo = PaySdk.this.getOrderTempInfo();
                if (tempInfo != null && !tempInfo.isEmpty()) {
                    HashMap eventParams = new HashMap();
                    eventParams.put(StringDecoder.decryptString(new byte[]{}, 201), DeviceInfo.getDeviceTypeInfo());
                    eventParams.put(XorStringDecoder.decode(new byte[]{}, 235), DeviceInfo.getUniqueDeviceId());
                    eventParams.put(StringDecoder.decryptString(new byte[]{}, 118), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 162)));
                    eventParams.put(StringDecoder.decryptString(new byte[]{}, 190), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 93)));
                    eventParams.put(StringDecoder.decryptString(new byte[]{}, 70), tempInfo.get(StringDecoder.decryptString(new byte[]{}, 21)));
                    eventParams.put(XorStringDecoder.decode(new byte[]{}, 38), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 106)));
                    eventParams.put(StringDecoder.decryptString(new byte[]{}, 200), tempInfo.get(StringDecoder.decryptString(new byte[]{}, 174)));
                    eventParams.put(XorStringDecoder.decode(new byte[]{}, 55), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 117)));
                    String extraJson = tempInfo.get(StringDecoder.decryptString(new byte[]{}, 106));
                    if (extraJson != null && extraJson.length() > 0) {
                        try {
                            eventParams.putAll(SharedPrefsUtils.parseJsonToMap(extraJson));
                        } catch (Exception e) {
                            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 64), StringDecoder.decryptString(new byte[]{}, 179) + e.toString());
                        }
                    }
                    AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 185), eventParams);
                }
                // Status 2 is set on the original payParams before it is passed to
                // notifyPayResult, then the dialog closes.
                payParams.setStatus(2);
                PayManager.getSharedInstance().notifyPayResult(payParams);
                payFailDialog.dismiss();
            }
        });
        int channelCount = 0;
        if (primaryChannel != null && primaryChannel.isInited()) {
            final PayParams retryParams = new PayParams(map);
            // The retry type is set on the retry object but is not among the fields put into the
            // map sent to orderPay.
            retryParams.setRetryType(2);
            retryParams.setPayType(11);
            payFailDialog.setPrimaryPayClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Closes the dialog and then sends a map carrying this channel's fixed pay
                    // type, so orderPay(Map) does not substitute the default.
                    payFailDialog.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put(XorStringDecoder.decode(new byte[]{}, 233), retryParams.getPointId());
                    params.put(StringDecoder.decryptString(new byte[]{}, 32), retryParams.getPrice());
                    params.put(XorStringDecoder.decode(new byte[]{}, 144), returnUrl);
                    params.put(XorStringDecoder.decode(new byte[]{}, 68), retryParams.getPayType());
                    params.put(XorStringDecoder.decode(new byte[]{}, 132), retryParams.getExtra());
                    PaySdk.this.orderPay(params);
                }
            });
            channelCount = 1;
        } else {
            // Marking the first channel absent with 0 lets the branch at 805 pass 0 on when
            // neither channel exists. In that case channelCount is 0 and nothing starts.
            firstPayType = 0;
        }
        if (secondaryChannel != null && secondaryChannel.isInited()) {
            final PayParams retryParams2 = new PayParams(map);
            retryParams2.setRetryType(2);
            retryParams2.setPayType(10);
            payFailDialog.setSecondaryPayClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    payFailDialog.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put(XorStringDecoder.decode(new byte[]{}, 12), retryParams2.getPointId());
                    params.put(XorStringDecoder.decode(new byte[]{}, 162), retryParams2.getPrice());
                    params.put(StringDecoder.decryptString(new byte[]{}, 153), returnUrl);
                    params.put(XorStringDecoder.decode(new byte[]{}, 114), retryParams2.getPayType());
                    params.put(StringDecoder.decryptString(new byte[]{}, 222), retryParams2.getExtra());
                    PaySdk.this.orderPay(params);
                }
            });
            channelCount++;
        } else {
            // Only the first channel is usable, so payType becomes 11. If only the second is
            // usable, payType keeps its initial 10.
            payType = firstPayType;
        }
        // With only one usable channel, pay through it directly instead of showing the dialog
        if (channelCount > 1) {
            payFailDialog.show();
        } else if (channelCount == 1) {
            // The direct retry passes the order's callback parameter in the fifth position of
            // PaySdkFacade.startPay.
            PaySdkFacade.startPay(payParams.getPointId(), payParams.getPrice(), payType, payParams.getExtra(), payParams.getCallbackParam());
        }
    }

    /**
     * Carries the unshipped-order result: 1, 0 or -1 from getUnshippedOrderListInThread, along
     * with the JSON text. It is separate from PayManager.OrderCallback.
     */
    public interface OrderCallback {
        void onResult(int resultCode, String json);
    }
}
