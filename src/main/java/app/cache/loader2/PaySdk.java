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

public class PaySdk extends BaseSingleton {
    private HashMap<String, HashMap<String, String>> payMapCache = new HashMap<>();
    private HashMap<String, String> orderTempInfo = new HashMap<>();
    private OrderCallback unshippedCallback = null;

    private HashMap<String, String> buildOrderParams(int i, int i2, int i3, String orderNo, String orderName, int ratio, String str5, String str6) {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 146), StringDecoder.decryptString(new byte[]{}, 211));
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 62), "" + i);
        hashMap2.put(StringDecoder.decryptString(new byte[]{}, 80), "" + i2);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 188), str5);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 168), "" + i3);
        hashMap2.put(StringDecoder.decryptString(new byte[]{}, 224), orderNo);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 110), orderName);
        if (ratio != 0) {
            hashMap2.put(XorStringDecoder.decode(new byte[]{}, 111), "" + (i2 / ratio));
            hashMap2.put(StringDecoder.decryptString(new byte[]{}, 138), "" + ratio);
        } else {
            hashMap2.put(XorStringDecoder.decode(new byte[]{}, 232), "" + i2);
            hashMap2.put(StringDecoder.decryptString(new byte[]{}, 138), "" + ratio);
        }
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 41), "" + str6);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 76), StringDecoder.decryptString(new byte[]{}, 134));
        return hashMap2;
    }

    public static HashMap tempInfoOf(PaySdk paySdk) {
        return paySdk.orderTempInfo;
    }

    public static OrderCallback unshippedCallbackOf(PaySdk util2) {
        return util2.unshippedCallback;
    }

    public static PaySdk getInstance() {
        return (PaySdk) BaseSingleton.getInstance(PaySdk.class);
    }

    public void markOrderStatus(String str, int i) {
        PayParams orderMeta;
        String str2;
        String str3;
        if (i == 0) {
            orderMeta = AdResponse.getInstance().findOrder(str);
            if (orderMeta != null) {
                orderMeta.setStatus(0);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                return;
            } else {
                orderMeta = new PayParams();
                orderMeta.setRemark(StringDecoder.decryptString(new byte[]{}, 205));
                orderMeta.setOrderId(str);
                orderMeta.setStatus(0);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                str2 = XorStringDecoder.decode(new byte[]{}, 124);
                str3 = XorStringDecoder.decode(new byte[]{}, 195);
            }
        } else {
            orderMeta = AdResponse.getInstance().findOrder(str);
            if (orderMeta != null) {
                orderMeta.setStatus(1);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                return;
            } else {
                orderMeta = new PayParams();
                orderMeta.setRemark(XorStringDecoder.decode(new byte[]{}, 164));
                orderMeta.setOrderId(str);
                orderMeta.setStatus(1);
                PayManager.getSharedInstance().saveOrder(orderMeta);
                str2 = XorStringDecoder.decode(new byte[]{}, 103);
                str3 = StringDecoder.decryptString(new byte[]{}, 102);
            }
        }
        LogUtil.logInfo(str2, str3);
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        PayManager.getSharedInstance().activityOnActivityResult(activity, i, i2, intent);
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

    public void checkOrderId(final String str) {
        if (str.length() > 0) {
            new Thread() {

                @Override
                public void run() {
                    String encryptWithKey = System.getProperty("order.server", DeviceInfo.encryptWithKey(XorStringDecoder.decode(new byte[]{}, 33), XorStringDecoder.decode(new byte[]{}, 16)));
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 66), str);
                        String response = new HttpClient().get(encryptWithKey + PayloadEncoder.encode(jSONObject.toString())).getContent();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jSONObject2 = new JSONObject(response);
                            if (jSONObject2.has(StringDecoder.decryptString(new byte[]{}, 1)) && jSONObject2.getString(StringDecoder.decryptString(new byte[]{}, 200)).equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 35)) && jSONObject2.has(XorStringDecoder.decode(new byte[]{}, 24))) {
                                JSONObject jSONObject3 = new JSONObject(jSONObject2.getString(XorStringDecoder.decode(new byte[]{}, 31)));
                                if (jSONObject3.has(StringDecoder.decryptString(new byte[]{}, 150)) && jSONObject3.getString(XorStringDecoder.decode(new byte[]{}, 9)).equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 7))) {
                                    PaySdk.this.markOrderStatus(str, 0);
                                    return;
                                }
                            } else {
                                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 98), response);
                            }
                            PaySdk.this.markOrderStatus(str, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public void clearOrderTempInfo() {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 129), XorStringDecoder.decode(new byte[]{}, 13));
        this.orderTempInfo.clear();
    }

    public String consumeOrderLocked(final String str) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PayParams snapshot = AdResponse.getInstance().consumeOrder(str);
                    if (snapshot == null) {
                        strArr[0] = "";
                    } else {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 156), snapshot.getOrderId());
                        jSONObject.put(StringDecoder.decryptString(new byte[]{}, 46), snapshot.getPointId());
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 140), snapshot.getPrice());
                        jSONObject.put(StringDecoder.decryptString(new byte[]{}, 200), snapshot.getPayType());
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 161), snapshot.getExtra());
                        strArr[0] = jSONObject.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 81), StringDecoder.decryptString(new byte[]{}, 179) + strArr[0]);
        return strArr[0];
    }

    public FeeInfo getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return PaySdkFacade.getDefaultPayType2();
    }

    public FeeInfo getFeeInfo(int i) {
        FeeChannelHolder findChannel = PayManager.getSharedInstance().findChannel(i);
        return findChannel != null ? findChannel.getFeeInfo() : null;
    }

    public int getMarketType() {
        return PaySdkFacade.getMarketType3();
    }

    public HashMap<String, String> getOrderTempInfo() {
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 55), XorStringDecoder.decode(new byte[]{}, 176));
        return this.orderTempInfo;
    }

    public HashMap<String, String> getPayGiftParam(String str, boolean z) {
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 134), XorStringDecoder.decode(new byte[]{}, 140) + str);
        this.orderTempInfo.clear();
        if (this.payMapCache == null || (this.payMapCache != null && this.payMapCache.isEmpty())) {
            this.payMapCache = SharedPrefsUtils.loadPayMap(StringDecoder.decryptString(new byte[]{}, 33));
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 47), XorStringDecoder.decode(new byte[]{}, 245));
            if (this.payMapCache == null) {
                return null;
            }
        }
        HashMap<String, String> hashMap = this.payMapCache.get(str);
        if (z) {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 103), XorStringDecoder.decode(new byte[]{}, 189) + str);
            this.payMapCache.remove(str);
            HashMap hashMap2 = new HashMap();
            for (String str2 : this.payMapCache.keySet()) {
                hashMap2.put(str2, new JSONObject(this.payMapCache.get(str2)));
            }
            SharedPrefsUtils.savePayMap(StringDecoder.decryptString(new byte[]{}, 183), hashMap2);
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 113), StringDecoder.decryptString(new byte[]{}, 107) + this.payMapCache.size());
        return hashMap;
    }

    public int getPayOperator() {
        return PaySdkFacade.getChannelCode();
    }

    public String getUnshippedOrderList() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<PayParams> orders = AdResponse.getInstance().getUnshippedOrders();
                try {
                    JSONArray jSONArray;
                    String listKey;
                    if (orders != null && orders.size() != 0) {
                        jSONArray = new JSONArray();
                        for (int i2 = 0; i2 < orders.size(); i2++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 123), orders.get(i2).getOrderId());
                            jSONObject2.put(XorStringDecoder.decode(new byte[]{}, 170), orders.get(i2).getPointId());
                            jSONObject2.put(XorStringDecoder.decode(new byte[]{}, 224), orders.get(i2).getPointName());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 142), orders.get(i2).getPrice());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 99), orders.get(i2).getPayType());
                            jSONObject2.put(XorStringDecoder.decode(new byte[]{}, 196), orders.get(i2).getOrderTime());
                            jSONObject2.put(XorStringDecoder.decode(new byte[]{}, 41), orders.get(i2).getExtra());
                            jSONArray.put(i2, jSONObject2);
                        }
                        jSONObject.put(StringDecoder.decryptString(new byte[]{}, 101), 200);
                        listKey = StringDecoder.decryptString(new byte[]{}, 6);
                    } else {
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 4), -1);
                        listKey = StringDecoder.decryptString(new byte[]{}, 50);
                        jSONArray = new JSONArray();
                    }
                    jSONObject.put(listKey, jSONArray);
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e) {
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
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 149), XorStringDecoder.decode(new byte[]{}, 40) + strArr[0]);
        return strArr[0];
    }

    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final JSONObject jSONObject = new JSONObject();
                List<PayParams> orders = AdResponse.getInstance().getUnshippedOrders();
                int resultCode;
                try {
                    if (orders != null && orders.size() != 0) {
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < orders.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 79), orders.get(i).getOrderId());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 102), orders.get(i).getPointId());
                            jSONObject2.put(XorStringDecoder.decode(new byte[]{}, 132), orders.get(i).getPointName());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 227), orders.get(i).getPrice());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 171), orders.get(i).getPayType());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 224), orders.get(i).getOrderTime());
                            jSONObject2.put(StringDecoder.decryptString(new byte[]{}, 167), orders.get(i).getExtra());
                            jSONArray.put(i, jSONObject2);
                        }
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 73), 200);
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 110), jSONArray);
                        resultCode = 1;
                    } else {
                        jSONObject.put(XorStringDecoder.decode(new byte[]{}, 186), -1);
                        jSONObject.put(StringDecoder.decryptString(new byte[]{}, 85), new JSONArray());
                        resultCode = 0;
                    }
                } catch (JSONException e) {
                    // Report an empty failure result instead
                    try {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put(StringDecoder.decryptString(new byte[]{}, 72), -1);
                        errorObject.put(XorStringDecoder.decode(new byte[]{}, 254), new JSONArray());
                        if (PaySdk.unshippedCallbackOf(PaySdk.this) != null) {
                            PaySdk.unshippedCallbackOf(PaySdk.this).onResult(-1, errorObject.toString());
                        }
                    } catch (JSONException e1) {
                    }
                    return;
                }
                LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 137) + jSONObject.toString());
                if (PaySdk.unshippedCallbackOf(PaySdk.this) != null) {
                    PaySdk.unshippedCallbackOf(PaySdk.this).onResult(resultCode, jSONObject.toString());
                }
            }
        }).start();
    }

    public void init(Context context) {
        PayManager.getSharedInstance().init(context);
    }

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

    public boolean openMarket(String str) {
        return PayManager.getSharedInstance().openMarket(str);
    }

    public void openMoreGame() {
        PayManager.getSharedInstance().openMoreGame();
    }

    public void orderPay(int i) {
        orderPay(i, "");
    }

    public void orderPay(int i, int i2) {
        orderPay(i, i2, getDefaultPayType(), "");
    }

    public void orderPay(int i, int i2, int i3, String str) {
        PaySdkFacade.startPay(i, i2, i3, str, "");
    }

    public void orderPay(int i, int i2, int i3, String orderNo, String orderName) {
        PaySdkFacade.startPay(i, i2, i3, orderNo, orderName);
    }

    public void orderPay(int i, final int i2, final int i3, final String orderNo, final String orderName, final int ratio, final String str5, final String str6, String str4, final String cpCallbackUrl) {
        Log.d(XorStringDecoder.decode(new byte[]{}, 144), StringDecoder.decryptString(new byte[]{}, 81));
        this.orderTempInfo = buildOrderParams(i, i2, i3, orderNo, orderName, ratio, str5, str6);
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 29), DeviceInfo.getDeviceTypeInfo());
        hashMap2.put(StringDecoder.decryptString(new byte[]{}, 29), DeviceInfo.getUniqueDeviceId());
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 65), orderNo);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 76), orderName);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 156), "" + i2);
        hashMap2.put(StringDecoder.decryptString(new byte[]{}, 119), "" + ratio);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 157), str6);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 17), "" + i3);
        hashMap2.put(StringDecoder.decryptString(new byte[]{}, 142), str5);
        hashMap2.put(XorStringDecoder.decode(new byte[]{}, 209), cpCallbackUrl);
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 20), valueOf);
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 141), hashMap2);
        setTradeIdListener(new PayManager.OrderCallback() {

            @Override
            public void onOrderSuccess(PayParams PayParams) {
                String orderNo = PayParams.getOrderNo();
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 156), StringDecoder.decryptString(new byte[]{}, 244) + orderNo);
                if (orderNo != null && orderNo.length() > 1) {
                    LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 128), XorStringDecoder.decode(new byte[]{}, 125));
                    if (PaySdk.tempInfoOf(PaySdk.this) != null && !PaySdk.tempInfoOf(PaySdk.this).isEmpty()) {
                        PaySdk.tempInfoOf(PaySdk.this).put(XorStringDecoder.decode(new byte[]{}, 86), orderNo);
                        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 244), StringDecoder.decryptString(new byte[]{}, 115) + orderNo);
                        PaySdk.this.putPayMap(orderNo, PaySdk.tempInfoOf(PaySdk.this));
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 150));
        orderPay(i, str4);
    }

    public void orderPay(int i, int i2, String str) {
        orderPay(i, i2, getDefaultPayType(), str);
    }

    public void orderPay(int i, String str) {
        FeeInfo defaultFeeInfo = getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            FeeInfo.FeeItem feeItem = defaultFeeInfo.getFeeItem(i);
            if (feeItem != null) {
                orderPay(i, feeItem.getPrice(), getDefaultPayType(), str);
            }
        }
    }

    public void orderPay(final int i, HashMap<String, String> hashMap) {
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        String str7;
        String str8;
        String str9;
        String str10;
        String str11;
        String str12;
        String str13;
        String str14;
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 11), StringDecoder.decryptString(new byte[]{}, 138));
        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 86)) == null) {
            str = StringDecoder.decryptString(new byte[]{}, 222);
        } else {
            str = hashMap.get(XorStringDecoder.decode(new byte[]{}, 124));
        }
        int pointId = Integer.parseInt(str);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 135), StringDecoder.decryptString(new byte[]{}, 31) + pointId);

        if (hashMap.get(XorStringDecoder.decode(new byte[]{}, 88)) == null) {
            str2 = StringDecoder.decryptString(new byte[]{}, 219);
        } else {
            str2 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 202));
        }
        int price = Integer.parseInt(str2);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 223), XorStringDecoder.decode(new byte[]{}, 121) + price);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 12)) == null) {
            str3 = "" + getDefaultPayType();
        } else {
            str3 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 209));
        }
        int payType = Integer.parseInt(str3);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 23), XorStringDecoder.decode(new byte[]{}, 249) + payType);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 15)) == null) {
            str4 = "";
        } else {
            str4 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 122));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 239), XorStringDecoder.decode(new byte[]{}, 7) + str4);

        if (hashMap.get(XorStringDecoder.decode(new byte[]{}, 137)) == null) {
            str5 = "";
        } else {
            str5 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 35));
        }

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 230)) == null) {
            str6 = XorStringDecoder.decode(new byte[]{}, 56);
        } else {
            str6 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 214));
        }
        int ratio = Integer.parseInt(str6);
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 246), XorStringDecoder.decode(new byte[]{}, 116) + ratio);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 53)) == null) {
            str7 = "";
        } else {
            str7 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 219));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 236), StringDecoder.decryptString(new byte[]{}, 24) + str7);

        if (hashMap.get(XorStringDecoder.decode(new byte[]{}, 27)) == null) {
            str8 = "";
        } else {
            str8 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 43));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 29), XorStringDecoder.decode(new byte[]{}, 147) + str8);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 243)) == null) {
            str9 = "";
        } else {
            str9 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 69));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 109), StringDecoder.decryptString(new byte[]{}, 69) + str9);

        if (hashMap.get(XorStringDecoder.decode(new byte[]{}, 223)) == null) {
            str10 = "";
        } else {
            str10 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 158));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 162), XorStringDecoder.decode(new byte[]{}, 6) + str10);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 215)) == null) {
            str11 = "";
        } else {
            str11 = hashMap.get(StringDecoder.decryptString(new byte[]{}, 175));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 252), XorStringDecoder.decode(new byte[]{}, 36) + str11);

        if (hashMap.get(XorStringDecoder.decode(new byte[]{}, 166)) == null) {
            str12 = "";
        } else {
            str12 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 232));
        }
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 114), StringDecoder.decryptString(new byte[]{}, 247) + str12);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 193)) == null) {
            str13 = XorStringDecoder.decode(new byte[]{}, 171);
        } else {
            str13 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 158));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 254), StringDecoder.decryptString(new byte[]{}, 175) + str13);

        if (hashMap.get(StringDecoder.decryptString(new byte[]{}, 58)) == null) {
            str14 = "";
        } else {
            str14 = hashMap.get(XorStringDecoder.decode(new byte[]{}, 98));
        }
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 202), XorStringDecoder.decode(new byte[]{}, 214) + str14);

        if (i == 0) {
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 79), StringDecoder.decryptString(new byte[]{}, 111) + i);
        } else {
            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 209), XorStringDecoder.decode(new byte[]{}, 241) + i);
            FeeInfo defaultFeeInfo = getDefaultFeeInfo();
            if (defaultFeeInfo != null) {
                FeeInfo.FeeItem feeItem = defaultFeeInfo.getFeeItem(pointId);
                if (feeItem == null) {
                    LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 228), StringDecoder.decryptString(new byte[]{}, 221));
                    return;
                }
                price = feeItem.getPrice();
                String itemName = feeItem.getName();
                String priceText = Integer.toString(price);
                hashMap.put(StringDecoder.decryptString(new byte[]{}, 189), priceText);
                hashMap.put(StringDecoder.decryptString(new byte[]{}, 97), itemName);
                if (str10 == null || str10.length() <= 0) {
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 130), feeItem.getDescription());
                }
            }
        }
        this.orderTempInfo = buildOrderParams(pointId, price, payType, str4, str5, ratio, str7, str8);
        HashMap<String, String> hashMap3 = new HashMap<String, String>();
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 164), DeviceInfo.getDeviceTypeInfo());
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 166), DeviceInfo.getUniqueDeviceId());
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 188), str4);
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 43), str5);
        hashMap3.put(StringDecoder.decryptString(new byte[]{}, 123), "" + price);
        hashMap3.put(StringDecoder.decryptString(new byte[]{}, 225), "" + ratio);
        hashMap3.put(StringDecoder.decryptString(new byte[]{}, 237), str8);
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 101), "" + payType);
        hashMap3.put(StringDecoder.decryptString(new byte[]{}, 48), str7);
        hashMap3.put(XorStringDecoder.decode(new byte[]{}, 39), str13);
        if (str14 != null && str14.length() > 0) {
            try {
                hashMap3.putAll(SharedPrefsUtils.parseJsonToMap(str14));
                this.orderTempInfo.put(XorStringDecoder.decode(new byte[]{}, 6), str14);
            } catch (Exception e) {
                LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 79), StringDecoder.decryptString(new byte[]{}, 103) + e.toString());
            }
        }
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(StringDecoder.decryptString(new byte[]{}, 100), valueOf);
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 187), hashMap3);
        setTradeIdListener(new PayManager.OrderCallback() {

            @Override
            public void onOrderSuccess(PayParams PayParams) {
                String orderNo = PayParams.getOrderNo();
                if (orderNo != null && orderNo.length() > 1 && PaySdk.tempInfoOf(PaySdk.this) != null && !PaySdk.tempInfoOf(PaySdk.this).isEmpty()) {
                    PaySdk.tempInfoOf(PaySdk.this).put(XorStringDecoder.decode(new byte[]{}, 137), orderNo);
                    PaySdk.this.putPayMap(orderNo, PaySdk.tempInfoOf(PaySdk.this));
                }
            }

            @Override
            public void onFail() {
            }
        });
        orderPay(new HashMap<String, Object>(hashMap));
    }

    public void orderPay(Map<String, Object> map) {
        if (map != null) {
            if (!map.containsKey(XorStringDecoder.decode(new byte[]{}, 95))) {
                map.put(XorStringDecoder.decode(new byte[]{}, 233), (Integer) getDefaultPayType());
            }
            PaySdkFacade.payWithJson(new JSONObject(map).toString());
        }
    }

    public void putPayMap(String str, HashMap<String, String> hashMap) {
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
        HashMap<String, String> hashMap2 = (HashMap) hashMap.clone();
        this.payMapCache.put(str, hashMap2);
        HashMap hashMap3 = new HashMap();
        for (String str2 : this.payMapCache.keySet()) {
            hashMap3.put(str2, new JSONObject(this.payMapCache.get(str2)));
        }
        if (!hashMap3.isEmpty()) {
            SharedPrefsUtils.savePayMap(XorStringDecoder.decode(new byte[]{}, 57), hashMap3);
        }
    }

    public void setCCertificationListener(PayManager.CertificationListener certificationListener) {
        PayManager.getSharedInstance().setCCertificationListener(certificationListener);
    }

    public void setGameExitCallback(Runnable runnable) {
        PayManager.getSharedInstance().setLeftButtonFallback(runnable);
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        PayManager.getSharedInstance().setOpenExitGameCallback(runnable);
    }

    public void setPayResultCallback(PayManager.PayListener payListener) {
        PaySdkFacade.setPayCallback(payListener);
    }

    public void setTradeIdListener(PayManager.OrderCallback OrderCallback) {
        PaySdkFacade.setPayListener(OrderCallback);
    }

    public void setUnshippedCallback(OrderCallback unshippedOrderCallback) {
        this.unshippedCallback = unshippedOrderCallback;
    }

    public void setvivoPrivilegeGame(final Runnable runnable) {
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                PayManager.getSharedInstance().setvivoPrivilegeGame(runnable);
            }
        });
    }

    public void showApproveCommonDialog() {
        ApproveDialog approveDialog = DialogHolder.approveDialog;
        if (approveDialog != null) {
            approveDialog.show();
        }
    }

    public void showPayFailDialog(final Context context, final PayParams payParams) {
        final AppConfig appConfig = new AppConfig(context);
        int firstPayType = 11;
        FeeChannelHolder findChannel = PayManager.getSharedInstance().findChannel(11);
        int payType = 10;
        FeeChannelHolder findChannel2 = PayManager.getSharedInstance().findChannel(10);
        final String returnUrl = payParams.getReturnUrl();
        final HashMap<String, String> map = PayParams.toMap(payParams);
        appConfig.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> tempInfo = PaySdk.this.getOrderTempInfo();
                if (tempInfo != null && !tempInfo.isEmpty()) {
                    HashMap hashMap = new HashMap();
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 201), DeviceInfo.getDeviceTypeInfo());
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 235), DeviceInfo.getUniqueDeviceId());
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 118), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 162)));
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 190), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 93)));
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 70), tempInfo.get(StringDecoder.decryptString(new byte[]{}, 21)));
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 38), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 106)));
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 200), tempInfo.get(StringDecoder.decryptString(new byte[]{}, 174)));
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 55), tempInfo.get(XorStringDecoder.decode(new byte[]{}, 117)));
                    String extraJson = tempInfo.get(StringDecoder.decryptString(new byte[]{}, 106));
                    if (extraJson != null && extraJson.length() > 0) {
                        try {
                            hashMap.putAll(SharedPrefsUtils.parseJsonToMap(extraJson));
                        } catch (Exception e) {
                            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 64), StringDecoder.decryptString(new byte[]{}, 179) + e.toString());
                        }
                    }
                    AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 185), hashMap);
                }
                payParams.setStatus(2);
                PayManager.getSharedInstance().notifyPayResult(payParams);
                appConfig.dismiss();
            }
        });
        int channelCount = 0;
        if (findChannel != null && findChannel.isInited()) {
            final PayParams retryParams = new PayParams(map);
            retryParams.setRetryType(2);
            retryParams.setPayType(11);
            appConfig.setPrimaryPayClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    appConfig.dismiss();
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 233), retryParams.getPointId());
                    hashMap.put(StringDecoder.decryptString(new byte[]{}, 32), retryParams.getPrice());
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 144), returnUrl);
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 68), retryParams.getPayType());
                    hashMap.put(XorStringDecoder.decode(new byte[]{}, 132), retryParams.getExtra());
                    PaySdk.this.orderPay(hashMap);
                }
            });
            channelCount = 1;
        } else {
            firstPayType = 0;
        }
        if (findChannel2 != null && findChannel2.isInited()) {
            final PayParams retryParams2 = new PayParams(map);
            retryParams2.setRetryType(2);
            retryParams2.setPayType(10);
            appConfig.setSecondaryPayClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    appConfig.dismiss();
                    Map<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put(XorStringDecoder.decode(new byte[]{}, 12), retryParams2.getPointId());
                    hashMap2.put(XorStringDecoder.decode(new byte[]{}, 162), retryParams2.getPrice());
                    hashMap2.put(StringDecoder.decryptString(new byte[]{}, 153), returnUrl);
                    hashMap2.put(XorStringDecoder.decode(new byte[]{}, 114), retryParams2.getPayType());
                    hashMap2.put(StringDecoder.decryptString(new byte[]{}, 222), retryParams2.getExtra());
                    PaySdk.this.orderPay(hashMap2);
                }
            });
            channelCount++;
        } else {
            payType = firstPayType;
        }
        // With only one usable channel, pay through it directly instead of showing the dialog
        if (channelCount > 1) {
            appConfig.show();
        } else if (channelCount == 1) {
            PaySdkFacade.startPay(payParams.getPointId(), payParams.getPrice(), payType, payParams.getExtra(), payParams.getCallbackParam());
        }
    }

    public interface OrderCallback {
        void onResult(int i, String str);
    }
}
