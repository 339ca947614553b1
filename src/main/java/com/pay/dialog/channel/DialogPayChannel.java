/*
 * Offers a payment through one of two other registered channels, pay types 11 and 10, and reports
 * the outcome for this channel, pay type 13. init loads fee info once and registers the channel
 * with PayManager; pay must come after a successful init, or it fails at once with result code -2.
 * When both sub-channels are ready, pay shows a prompt dialog: its confirm button orders through
 * type 11, its cancel button orders through type 10, and its close image ends the payment with
 * result code 2. When only one sub-channel is ready, a JSON request goes straight to it, and when
 * neither is, the payment fails with -2. Showing the dialog, each button press and closing it all
 * send an analytics event, built the same way each time from device details, the pay SDK's
 * temporary order info and extra fields parsed from a JSON string in that info.
 */
package com.pay.dialog.channel;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.assets.secure.SharedPrefsUtils;
import app.assets.secure.LogUtil;
import app.telemetry.AppContext;
import app.cache.loader2.PayParams;
import app.cache.loader2.PayManager;
import app.cache.loader2.PaySdk;
import app.cache.loader2.PromptDialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fee.channel.base.FeeChannelHolder;
import com.deviceinfo.DeviceInfo;
import com.game.analytics.tracking.AnalyticsManager;
import com.game.paysdk.PaySdkFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own. All state for one payment lives in the dialog and in the listeners
 * that pay wires onto it and onto the two sub-channels.
 */
public class DialogPayChannel extends FeeChannelHolder {

    /**
     * The value getPayAttribute reports to the base class.
     */
    public static final int PAY_ATTRIBUTE = 2;
    /**
     * The type this channel reports for itself. It differs from types 10 and 11, which it only
     * routes payments to.
     */
    public static final int PAY_TYPE = 13;
    public static final String PAY_NAME = null;

    @Override
    public String getFeeInfoFileName() {
        // The fee-info file name the base class asks for, built at run time by StringDecoder from
        // key 132.
        return StringDecoder.decryptString(new byte[]{}, 132);
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    @Override
    public boolean init(Context context) {
        // The early return makes repeated init calls harmless: PayManager is not notified twice
        // and onInitFinish does not run again.
        if (isInited())
            return true;
        // The channel is registered with PayManager and onInitFinish runs only when fee info
        // loads. On failure this returns false and notifies no one.
        if (initFeeInfo(context)) {
            PayManager.getSharedInstance().notifyChannelInit(this);
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void pay(Activity activity, PayParams params) {
        // Without init, the caller gets result code -2 through onPayFinish right away. No dialog
        // is built and neither sub-channel is looked up.
        if (!isInited()) {
            params.setResultCode(-2);
            onPayFinish(params);
            return;
        }
        // The dialog is built first so that both binders can attach their listeners to it. The two
        // results go into separate variables, so bindPayType10 runs even when bindPayType11
        // returns false.
        PromptDialog payDialog = createPayDialog(params);
        boolean bind11 = bindPayType11(payDialog, params);
        boolean bind10 = bindPayType10(payDialog, params);
        // Logs both binding results so it is visible which route pay takes next.
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 221), StringDecoder.decryptString(new byte[]{}, 100) + bind11 + XorStringDecoder.decode(new byte[]{}, 177) + bind10);
        // Three cases. If both are bound, the dialog is shown. If exactly one is bound,
        // buildPayJson gets type 10 when bind11 is false and type 11 otherwise; for example
        // bind11=false, bind10=true gives type 10. If neither is bound, the payment fails with -2.
        if (bind11 && bind10) {
            payDialog.show();
            // The display event is sent only when the SDK holds non-empty temporary order info.
            // Otherwise the dialog is shown without an event.
            HashMap<String, String> orderTemp = PaySdk.getInstance().getOrderTempInfo();
            if (orderTemp != null && !orderTemp.isEmpty()) {
                // Holds the device type, the unique device id and five fields copied from
                // orderTemp. A field missing from orderTemp is stored as null.
                HashMap payDatas = new HashMap();
                payDatas.put(StringDecoder.decryptString(new byte[]{}, 110), DeviceInfo.getDeviceTypeInfo());
                payDatas.put(XorStringDecoder.decode(new byte[]{}, 154), DeviceInfo.getUniqueDeviceId());
                payDatas.put(StringDecoder.decryptString(new byte[]{}, 53), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 229)));
                payDatas.put(StringDecoder.decryptString(new byte[]{}, 242), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 13)));
                payDatas.put(StringDecoder.decryptString(new byte[]{}, 237), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 107)));
                payDatas.put(XorStringDecoder.decode(new byte[]{}, 19), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 52)));
                payDatas.put(StringDecoder.decryptString(new byte[]{}, 115), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 207)));
                String eventJson = orderTemp.get(XorStringDecoder.decode(new byte[]{}, 11));
                // A null or empty event JSON is skipped. Parsed entries are added with putAll
                // after the fixed fields, so a parsed key that matches one of them replaces it.
                if (eventJson != null && eventJson.length() > 0) {
                    try {
                        // If parsing fails, the error is logged at debug level and the event is
                        // still sent with the fields gathered so far.
                        payDatas.putAll(SharedPrefsUtils.parseToMap(eventJson));
                    } catch (Exception e) {
                        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 221), StringDecoder.decryptString(new byte[]{}, 86) + e.toString());
                    }
                }
                AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 225), payDatas);
            }
        } else if (bind11 || bind10) {
            // Only one of the two channels is bound
            PaySdkFacade.payWithJson(buildPayJson(params, !bind11 ? 10 : 11));
        } else {
            // No channel to pay through
            params.setResultCode(-2);
            // Neither sub-channel is usable, so the payment fails the same way as an uninitialized
            // channel.
            onPayFinish(params);
        }
    }

    /**
     * Returns false without touching the dialog when channel 11 is missing or not yet initialized.
     * Otherwise it hooks channel 11's finish callback and the dialog's confirm button, then
     * returns true.
     */
    public final boolean bindPayType11(PromptDialog dialog, PayParams params) {
        FeeChannelHolder channelHolder11 = PayManager.getSharedInstance().findChannel(11);
        if (channelHolder11 == null || !channelHolder11.isInited()) {
            return false;
        }
        // When channel 11 reports a finished payment, the shared dialog is dismissed. This closes
        // the dialog after an order placed through the confirm button completes.
        channelHolder11.setOnBasePayFinish(new FeeChannelHolder.PayFinishListener() {
            @Override
            public void onPayFinish(PayParams params) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Copies params through a map so that setting version 2 and pay type 11 leaves the
        // caller's object unchanged. The original params is still read for the return URL.
        HashMap<String, String> payMap11 = PayParams.toMap(params);
        final PayParams payParams = new PayParams(payMap11);
        payParams.setVersion(2);
        payParams.setPayType(11);
        // Pressing confirm places an order through the pay SDK as type 11. It does not dismiss the
        // dialog itself; channel 11's finish callback does that.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request order: timeout, count, return URL, pay type 11, description, subject,
                // then the extras.
                Map requestMap = new HashMap();
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 9),payParams.getTimeout());
                requestMap.put(XorStringDecoder.decode(new byte[]{}, 171), payParams.getCount());
                requestMap.put(XorStringDecoder.decode(new byte[]{}, 127), params.getReturnUrl());
                requestMap.put(XorStringDecoder.decode(new byte[]{}, 237), payParams.getPayType());
                requestMap.put(XorStringDecoder.decode(new byte[]{}, 179), payParams.getDescription());
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 164), payParams.getSubject());
                HashMap extras = payParams.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    // Extras go in last, so an extra whose key matches one of the fixed request
                    // keys replaces that value.
                    for (String key : (Set<String>) extras.keySet()) {
                        requestMap.put(key, extras.get(key));
                    }
                }
                // getOrderTempInfo is read only after orderPay returns, so the event carries
                // whatever order info the SDK holds at that point.
                PaySdk.getInstance().orderPay(requestMap);
                HashMap<String, String> orderTemp = PaySdk.getInstance().getOrderTempInfo();
                if (orderTemp != null && !orderTemp.isEmpty()) {
                    HashMap payDatas = new HashMap();
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 66), DeviceInfo.getDeviceTypeInfo());
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 17), DeviceInfo.getUniqueDeviceId());
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 234), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 225)));
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 132), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 109)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 159), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 160)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 213), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 20)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 181), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 214)));
                    // Records the chosen channel as the string "11", which tells this event apart
                    // from the one sent by the cancel button.
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 36), String.valueOf(11));
                    String eventJson = orderTemp.get(StringDecoder.decryptString(new byte[]{}, 251));
                    // Same handling as the display event: a null or empty JSON is skipped, and a
                    // parse error is logged without stopping the event.
                    if (eventJson != null && eventJson.length() > 0) {
                        try {
                            payDatas.putAll(SharedPrefsUtils.parseToMap(eventJson));
                        } catch (Exception e) {
                            LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 79), XorStringDecoder.decode(new byte[]{}, 75) + e.toString());
                        }
                    }
                    AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), XorStringDecoder.decode(new byte[]{}, 98), payDatas);
                }
            }
        });
        // True means both listeners are in place. pay shows the dialog only when this and
        // bindPayType10 both return true.
        return true;
    }

    /**
     * Mirrors bindPayType11 for channel 10, but uses the dialog's cancel button. Cancel is
     * therefore the second way to pay, not a way to abandon the payment; the close image does
     * that.
     */
    public final boolean bindPayType10(final PromptDialog dialog, PayParams params) {
        FeeChannelHolder channelHolder10 = PayManager.getSharedInstance().findChannel(10);
        if (channelHolder10 == null || !channelHolder10.isInited()) {
            return false;
        }
        // Channel 10's finish callback also dismisses the shared dialog, so whichever sub-channel
        // finishes first closes it.
        channelHolder10.setOnBasePayFinish(new FeeChannelHolder.PayFinishListener() {
            @Override
            public void onPayFinish(PayParams params) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // A separate copy with pay type 10, so the two buttons never share or overwrite each
        // other's PayParams.
        HashMap<String, String> payMap10 = PayParams.toMap(params);
        final PayParams payParams = new PayParams(payMap10);
        payParams.setVersion(2);
        payParams.setPayType(10);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map requestMap = new HashMap();
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 134), payParams.getTimeout());
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 123), payParams.getCount());
                // The return URL comes from the caller's params, not from the copy, just as in the
                // confirm handler.
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 14), params.getReturnUrl());
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 253), payParams.getPayType());
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 255), payParams.getDescription());
                requestMap.put(StringDecoder.decryptString(new byte[]{}, 211), payParams.getSubject());
                HashMap extras = payParams.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    // As with confirm, extras are added after the fixed fields and win on a key
                    // clash.
                    for (String key : (Set<String>) extras.keySet()) {
                        requestMap.put(key, extras.get(key));
                    }
                }
                // The order goes to the pay SDK before the temporary order info is read for the
                // event.
                PaySdk.getInstance().orderPay(requestMap);
                HashMap<String, String> orderTemp = PaySdk.getInstance().getOrderTempInfo();
                if (orderTemp != null && !orderTemp.isEmpty()) {
                    HashMap payDatas = new HashMap();
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 157), DeviceInfo.getDeviceTypeInfo());
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 13), DeviceInfo.getUniqueDeviceId());
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 215), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 117)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 84), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 78)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 230), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 184)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 189), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 139)));
                    payDatas.put(StringDecoder.decryptString(new byte[]{}, 156), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 112)));
                    // Records the channel as "10" so this event can be told apart from the confirm
                    // event.
                    payDatas.put(XorStringDecoder.decode(new byte[]{}, 110), String.valueOf(10));
                    String eventJson = orderTemp.get(XorStringDecoder.decode(new byte[]{}, 234));
                    if (eventJson != null && eventJson.length() > 0) {
                        try {
                            payDatas.putAll(SharedPrefsUtils.parseToMap(eventJson));
                        } catch (Exception e) {
                            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 118), XorStringDecoder.decode(new byte[]{}, 186) + e.toString());
                        }
                    }
                    AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 48), payDatas);
                }
            }
        });
        return true;
    }

    /**
     * Used only when exactly one sub-channel is bound. The payType argument replaces the pay type
     * stored in payParams. Unlike the dialog requests, this includes the product name and leaves
     * out extras.
     */
    public final String buildPayJson(PayParams payParams, int payType) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decryptString(new byte[]{}, 117), payParams.getTimeout());
            json.put(XorStringDecoder.decode(new byte[]{}, 81), payParams.getCount());
            json.put(StringDecoder.decryptString(new byte[]{}, 74), payParams.getReturnUrl());
            json.put(XorStringDecoder.decode(new byte[]{}, 246), payType);
            json.put(StringDecoder.decryptString(new byte[]{}, 15), payParams.getProductName());
            json.put(StringDecoder.decryptString(new byte[]{}, 27), payParams.getDescription());
            json.put(XorStringDecoder.decode(new byte[]{}, 191), payParams.getSubject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public final PromptDialog createPayDialog(PayParams params) {
        // The dialog takes the count and return URL when it is built. setCancelable(false) means
        // it can only be closed through the close image or a sub-channel's finish callback.
        final PromptDialog promptDialog = new PromptDialog(AppContext.getInstance().getContext(), params.getCount(), params.getReturnUrl());
        promptDialog.setCancelable(false);
        promptDialog.setTitle(XorStringDecoder.decode(new byte[]{}, 65));
        // With no window there is nowhere to look up the close view, so null is returned before
        // any listener or progress is set.
        if (promptDialog.getWindow() == null) {
            return null;
        }
        // The close view is found by resource name in the package DeviceInfo reports. If that name
        // does not resolve to a view, the else branch tries a second name.
        ImageView closeImg = (ImageView) promptDialog.getWindow().findViewById(AppContext.getInstance().getContext().getResources().getIdentifier(XorStringDecoder.decode(new byte[]{}, 247), StringDecoder.decryptString(new byte[]{}, 174), DeviceInfo.getPackageName()));
        if (closeImg != null) {
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the close event under the same rules as the other events. It is sent
                    // before the result is reported.
                    HashMap<String, String> orderTemp = PaySdk.getInstance().getOrderTempInfo();
                    if (orderTemp != null && !orderTemp.isEmpty()) {
                        HashMap payDatas = new HashMap();
                        payDatas.put(StringDecoder.decryptString(new byte[]{}, 148), DeviceInfo.getDeviceTypeInfo());
                        payDatas.put(XorStringDecoder.decode(new byte[]{}, 4), DeviceInfo.getUniqueDeviceId());
                        payDatas.put(XorStringDecoder.decode(new byte[]{}, 253), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 136)));
                        payDatas.put(StringDecoder.decryptString(new byte[]{}, 175), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 219)));
                        payDatas.put(StringDecoder.decryptString(new byte[]{}, 115), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 228)));
                        payDatas.put(XorStringDecoder.decode(new byte[]{}, 38), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 26)));
                        payDatas.put(XorStringDecoder.decode(new byte[]{}, 125), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 96)));
                        payDatas.put(StringDecoder.decryptString(new byte[]{}, 51), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 49)));
                        String eventJson = orderTemp.get(StringDecoder.decryptString(new byte[]{}, 7));
                        if (eventJson != null && eventJson.length() > 0) {
                            try {
                                payDatas.putAll(SharedPrefsUtils.parseToMap(eventJson));
                            } catch (Exception e) {
                                LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 12), XorStringDecoder.decode(new byte[]{}, 6) + e.toString());
                            }
                        }
                        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 76), payDatas);
                    }
                    // Closing ends the payment with result code 2, reported through this channel's
                    // onPayFinish and not a sub-channel's. The dialog is dismissed last.
                    params.setResultCode(2);
                    DialogPayChannel.this.onPayFinish(params);
                    promptDialog.dismiss();
                }
            });
        } else {
            // Fallback lookup under a second resource name. A notice is logged whenever the first
            // lookup fails, even if this one succeeds.
            ImageView closeImg2 = (ImageView) promptDialog.getWindow().findViewById(AppContext.getInstance().getContext().getResources().getIdentifier(StringDecoder.decryptString(new byte[]{}, 228), StringDecoder.decryptString(new byte[]{}, 200), DeviceInfo.getPackageName()));
            LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 113), XorStringDecoder.decode(new byte[]{}, 128));
            // If neither view is found, the dialog has no close handler. It can then be left only
            // through a sub-channel's finish callback.
            if (closeImg2 != null) {
                closeImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 35), StringDecoder.decryptString(new byte[]{}, 145));
                        HashMap<String, String> orderTemp = PaySdk.getInstance().getOrderTempInfo();
                        if (orderTemp != null && !orderTemp.isEmpty()) {
                            HashMap payDatas = new HashMap();
                            payDatas.put(StringDecoder.decryptString(new byte[]{}, 75), DeviceInfo.getDeviceTypeInfo());
                            payDatas.put(StringDecoder.decryptString(new byte[]{}, 72), DeviceInfo.getUniqueDeviceId());
                            payDatas.put(XorStringDecoder.decode(new byte[]{}, 8), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 235)));
                            payDatas.put(XorStringDecoder.decode(new byte[]{}, 249), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 101)));
                            payDatas.put(StringDecoder.decryptString(new byte[]{}, 132), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 25)));
                            payDatas.put(XorStringDecoder.decode(new byte[]{}, 67), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 158)));
                            payDatas.put(StringDecoder.decryptString(new byte[]{}, 242), orderTemp.get(StringDecoder.decryptString(new byte[]{}, 212)));
                            payDatas.put(StringDecoder.decryptString(new byte[]{}, 112), orderTemp.get(XorStringDecoder.decode(new byte[]{}, 95)));
                            String eventJson = orderTemp.get(StringDecoder.decryptString(new byte[]{}, 163));
                            // Same rule as the other handlers, with the null and empty checks
                            // nested: a parse error is logged and the event still goes out.
                            if (eventJson != null) {
                                if (eventJson.length() > 0) {
                                    try {
                                        payDatas.putAll(SharedPrefsUtils.parseToMap(eventJson));
                                    } catch (Exception e) {
                                        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 63), XorStringDecoder.decode(new byte[]{}, 13) + e.toString());
                                    }
                                }
                            }
                            AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), StringDecoder.decryptString(new byte[]{}, 183), payDatas);
                        }
                        // Same ending as the first close handler: result code 2, onPayFinish, then
                        // dismiss.
                        params.setResultCode(2);
                        DialogPayChannel.this.onPayFinish(params);
                        promptDialog.dismiss();
                    }
                });
            }
        }
        // The price is passed to setProgress only after all listeners are wired, and only on the
        // path where a window exists.
        promptDialog.setProgress(params.getPrice());
        return promptDialog;
    }
}
