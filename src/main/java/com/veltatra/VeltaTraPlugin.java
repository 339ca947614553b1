/*
 * Connects the game's fee channel to the MiCommplatform game-center SDK for login, payment, order
 * reporting, exit handling and a logo overlay. init reads the app credentials from PayManager,
 * registers the exit runnable and the result listener, and starts a 200 ms poll. Each poll either
 * starts the splash login or hides the logo. pay logs in first when needed; startPay then builds a
 * MiBuyInfo, and requestPay maps the SDK result code onto the order before onPayFinish. A
 * successful login stores uid and sessionId, sets loggedIn and starts checkAccount, which posts a
 * signed request on a new thread and sends an analytics event. The flags loggedIn, logoEnabled and
 * exitDialogShowing are plain fields written from SDK callbacks, the main handler and executor
 * threads.
 */
package com.veltatra;

import O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OoO0O0_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.config.ConfigManager;
import com.channelinfo.ChannelInfo;
import com.fee.channel.base.FeeChannelHolder;
import com.game.analytics.tracking.AnalyticsManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import game.core.base.app.GameAppHelper;
import game.core.base.image.AssetDrawable;
import app.remote.config.SplashConfig;
import app.telemetry.AppContext;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.cache.loader2.PayManager;
import app.cache.loader2.PayParams;
import sdk.core.plugin.LoginCheckTask;
import sdk.core.plugin.PollCallback;
import sdk.core.plugin.PollTask;
import sdk.core.plugin.SignUtil;
import sdk.core.plugin.account.AccountData;
import sdk.core.plugin.pay.AccountDataManager;
import sdk.core.plugin.user.UserInfo;
import sdk.core.plugin.user.UserManager;
import sdk.core.ui.view.LayoutProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class VeltaTraPlugin extends FeeChannelHolder {

    /**
     * Result of login. On success the plugin passes an empty string, not the account uid, so
     * callers needing the uid must read the uid field or UserManager.
     */
    public interface LoginCallback {
        void onSuccess(String uid);

        void onFailure(int code, String message);
    }

    /**
     * Returned as-is by getPayAttribute.
     */
    public static final int PAY_ATTRIBUTE = 3;
    /**
     * Returned as-is by getPayType.
     */
    public static final int PAY_TYPE = 106;
    /**
     * Static and not final: the endpoint that checkAccount posts the signed account query to.
     */
    public static String serverUrl = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 38);
    public static final String CONFIG_KEY = OoO0O0_2.OOOOO0(new byte[]{}, 19);
    public static final String CONFIG_VALUE = OoO0O0_2.OOOOO0(new byte[]{}, 114);
    /**
     * Set while the SDK exit dialog is open so a second exit request returns early. It is cleared
     * in onExit, onResume and onDestroy.
     */
    public boolean exitDialogShowing;
    /**
     * Looked up on the first showLogo and cached. It stays null if the layout has no such frame,
     * and is then retried on the next call.
     */
    public FrameLayout logoContainer;
    /**
     * Created by the first startLoginTask only. It stays non-null after stopLoginTask, so a later
     * login never schedules a new check task.
     */
    public LoginCheckTask loginTask;
    public String appId = null;
    public String appKey = null;
    /**
     * True while a delayed onFailure is queued. While it is set, further login failures queue no
     * callback of their own.
     */
    public boolean loginRetryPending = false;
    public String uid = null;
    public String sessionId = null;
    /**
     * Assigned only when login returns code 0, and never cleared in this class. After the first
     * success, pay goes straight to startPay.
     */
    public boolean loggedIn = false;
    /**
     * Starts true so the logo drawn 2 s after init appears, unless a poll or showSplashLogin has
     * turned it off by then.
     */
    public boolean logoEnabled = true;
    /**
     * Single-thread scheduler that runs pollTask every 200 ms from init.
     */
    public ScheduledExecutorService pollExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Runs LoginCheckTask. After stopLoginTask calls shutdownNow it cannot accept new work.
     */
    public ScheduledExecutorService loginExecutor = Executors.newScheduledThreadPool(1);
    public PollTask pollTask = new PollTask();
    /**
     * Ignores the result code and only marks pollTask ready, whatever value arrives.
     */
    public AppContext.ResultListener resultListener = new AppContext.ResultListener() {
        @Override
        public void onResult(int code) {
            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 57), OoO0O0_2.OOOOO0(new byte[]{}, 141));
            pollTask.setReady(true);
        }
    };
    // Shows the Xiaomi exit dialog when logged in, otherwise exits directly
    public Runnable exitGameRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 135),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 144) + exitDialogShowing);
            // Blocks a second dialog while the first is still on screen.
            if (exitDialogShowing) {
                return;
            }
            if (loggedIn) {
                // Set before miAppExit so a request arriving before onExit is ignored.
                exitDialogShowing = true;
                MiCommplatform.getInstance().miAppExit(AppContext.getInstance().getActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 169),
                                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 14) + code
                                + O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 120) + loggedIn);
                        // Cleared first so that, whatever the code, a later exit request can open
                        // the dialog again.
                        exitDialogShowing = false;
                        // Code 10001 stops the login check and ends the app. Code -18006 falls
                        // back to the PayManager exit flow. Any other code only closes the dialog.
                        if (code == 10001) {
                            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 67), OoO0O0_2.OOOOO0(new byte[]{}, 223));
                            VeltaTraPlugin.this.stopLoginTask();
                            GameAppHelper.exitApp(AppContext.getInstance().getActivity());
                        } else if (code == -18006) {
                            VeltaTraPlugin.this.exitGame();
                        }
                    }
                });
                return;
            }
            // Without a login there is no SDK dialog to show, so control goes straight to the
            // PayManager exit path.
            VeltaTraPlugin.this.exitGame();
        }
    };

    @Override
    public String getFeeInfoFileName() {
        return OoO0O0_2.OOOOO0(new byte[]{}, 86);
    }

    @Override
    public boolean init(Context context) {
        // A second call returns at once, so the poll is not scheduled twice and the SDK is not
        // told twice.
        if (isInited()) {
            return true;
        }
        this.appId = PayManager.getSharedInstance().getValue(OoO0O0_2.OOOOO0(new byte[]{}, 70));
        this.appKey = PayManager.getSharedInstance().getValue(OoO0O0_2.OOOOO0(new byte[]{}, 70));
        // Strips a fixed substring from appId and appKey. Null or empty values are left as they
        // are.
        if (this.appId != null && this.appId.length() > 0) {
            this.appId = this.appId.replace(OoO0O0_2.OOOOO0(new byte[]{}, 136), "");
        }
        if (this.appKey != null && this.appKey.length() > 0) {
            this.appKey = this.appKey.replace(OoO0O0_2.OOOOO0(new byte[]{}, 11), "");
        }
        // Tells the SDK the user agreed, using the current activity, before any miLogin call.
        MiCommplatform.getInstance().onUserAgreed(AppContext.getInstance().getActivity());
        PayManager.getSharedInstance().setOpenExitGameCallback(exitGameRunnable);
        AppContext.getInstance().setResultListener(resultListener);
        // The poll callback must be set before scheduling, because the first run of pollTask
        // happens at 0 ms.
        startPolling();
        // Zero initial delay, then 200 ms between the end of one run and the start of the next.
        ScheduledFuture scheduledFuture = pollExecutor.scheduleWithFixedDelay(pollTask, 0L, 200L, TimeUnit.MILLISECONDS);
        pollTask.setFuture(scheduledFuture);
        // The logo is scheduled before initFeeInfo runs. When that fails, init returns false with
        // polling and the logo already under way, and onInitFinish is skipped.
        scheduleShowLogo();
        if (!initFeeInfo(context)) {
            return false;
        }
        onInitFinish();
        return true;
    }

    /**
     * Posts showLogo on the main handler 2000 ms later. If logoEnabled has been cleared by then,
     * nothing is drawn.
     */
    public final void scheduleShowLogo() {
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VeltaTraPlugin.this.showLogo();
            }
        }, 2000L);
    }

    /**
     * Runs on the main thread via scheduleShowLogo. It replaces the container's children with one
     * full-size image drawn from an asset, and the image's click handler only logs.
     */
    public final void showLogo() {
        LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 214),
                OoO0O0_2.OOOOO0(new byte[]{}, 164) + logoEnabled);
        if (!logoEnabled) {
            return;
        }
        if (logoContainer == null) {
            logoContainer = LayoutProvider.getInstance().findFrameLayout(OoO0O0_2.OOOOO0(new byte[]{}, 26));
        }
        FrameLayout container = logoContainer;
        if (container == null) {
            LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 77),
                    OoO0O0_2.OOOOO0(new byte[]{}, 167));
            return;
        }
        // Clearing first keeps at most one logo view in the container.
        container.removeAllViews();
        ImageView view = new ImageView(AppContext.getInstance().getContext());
        // -1 and -1 are MATCH_PARENT for width and height.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 196),
                        OoO0O0_2.OOOOO0(new byte[]{}, 22));
            }
        });
        view.setImageDrawable(new AssetDrawable(AppContext.getInstance().getActivity(),
                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 53)));
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 196),
                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 29));
        logoContainer.addView(view);
    }

    // Decides on every poll whether the splash login is shown or the logo is hidden
    public final void startPolling() {
        // Each poll asks GameAppHelper whether the splash should show. If so, it re-enables the
        // logo and runs showSplashLogin on the current activity. If not, it disables and hides the
        // logo and reports an account event with ret 2.
        pollTask.setCallback(new PollCallback() {
            @Override
            public void onPoll() {
                boolean showSplash = GameAppHelper.shouldShowSplash();
                LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 82), OoO0O0_2.OOOOO0(new byte[]{}, 93) + showSplash);
                if (showSplash) {
                    logoEnabled = true;
                    Activity activity = AppContext.getInstance().getActivity();
                    VeltaTraPlugin.this.showSplashLogin(activity);
                } else {
                    logoEnabled = false;
                    VeltaTraPlugin.this.doHideFloatWindowWork();
                    VeltaTraPlugin.this.reportAccountEvent(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 28), 2);
                }
            }
        });
    }

    public final void startLoginTask() {
        // Only the first call schedules. The check task starts after 8 s and then runs with 1 s
        // between runs.
        if (loginTask == null) {
            loginTask = new LoginCheckTask();
            ScheduledFuture scheduledFuture = loginExecutor.scheduleWithFixedDelay(loginTask, 8L, 1L, TimeUnit.SECONDS);
            loginTask.setFuture(scheduledFuture);
        }
    }

    /**
     * Marks the task stopped and then calls shutdownNow, which interrupts a running check. The
     * guard makes a repeat call a no-op apart from logging.
     */
    public final void stopLoginTask() {
        LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 104), OoO0O0_2.OOOOO0(new byte[]{}, 223));
        ScheduledExecutorService executor = loginExecutor;
        if (executor != null && !executor.isShutdown()) {
            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 87), OoO0O0_2.OOOOO0(new byte[]{}, 46));
            LoginCheckTask task = loginTask;
            if (task != null) {
                task.setStopped(true);
            }
            loginExecutor.shutdownNow();
        }
    }

    /**
     * Registers the app-exit action with PayManager and then calls exit.
     */
    public void exitGame() {
        PayManager.getSharedInstance().setExitRunnable(new Runnable() {
            @Override
            public void run() {
                GameAppHelper.exitApp(AppContext.getInstance().getActivity());
            }
        });
        PayManager.getSharedInstance().exit();
    }

    // Sends the logged-in account to the server and tracks the result
    public final void checkAccount() {
        // A new thread is needed because doPost blocks on the network for up to 10 s to connect
        // plus 10 s to read. uid, sessionId and appId are read from fields set by login and init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 250), appId);
                paramsMap.put(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 178), uid);
                paramsMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 78), sessionId);
                // The same map is turned into the query string and signed with appKey. The body is
                // the query, a fixed separator and the signature.
                String paramMsg = SignUtil.buildQuery(paramsMap);
                try {
                    String sign = SignUtil.sign(paramsMap, appKey);
                    String temp = doPost(serverUrl, paramMsg + OoO0O0_2.OOOOO0(new byte[]{}, 227) + sign);
                    LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 192), OoO0O0_2.OOOOO0(new byte[]{}, 216) + temp);
                    // doPost returns an empty string on a non-200 reply or any exception, and then
                    // no event is sent.
                    if (TextUtils.isEmpty(temp)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(temp);

                    // Default code and message, kept when status is not 200 or resultCode is not
                    // 407, 408 or 409.
                    String code = OoO0O0_2.OOOOO0(new byte[]{}, 68);
                    String msg = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 155);
                    // A missing status reads as -1 and a missing orderId as 0, so only an explicit
                    // 200 enters the switch.
                    int status = jsonObject.optInt(OoO0O0_2.OOOOO0(new byte[]{}, 148), -1);
                    int orderId = jsonObject.optInt(OoO0O0_2.OOOOO0(new byte[]{}, 57));
                    LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 100), OoO0O0_2.OOOOO0(new byte[]{}, 227) + orderId);

                    if (200 == status) {
                        int resultCode = jsonObject.optInt(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 57), -1);
                        switch (resultCode) {
                            case 407:
                                code = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 191);
                                msg = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 171);
                                break;
                            case 408:
                                code = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 220);
                                msg = OoO0O0_2.OOOOO0(new byte[]{}, 3);
                                break;
                            case 409:
                                code = O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 23);
                                msg = OoO0O0_2.OOOOO0(new byte[]{}, 138);
                                break;
                            default:
                                break;
                        }
                    }
                    // Event attributes are code, message, a fixed third value and, only when it is
                    // positive, the orderId. For example, orderId 0 adds no fourth entry.
                    HashMap<String, String> errMsgMap = new HashMap<>();
                    errMsgMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 52), code);
                    errMsgMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 84), msg);
                    errMsgMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 203),
                            O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 183));
                    if (orderId > 0) {
                        errMsgMap.put(OoO0O0_2.OOOOO0(new byte[]{}, 41), String.valueOf(orderId));
                    }
                    LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 248),
                            O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 58));
                    AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), OoO0O0_2.OOOOO0(new byte[]{}, 65), errMsgMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Callable from any thread. The view work is posted to the main handler, and it does nothing
     * if the container was never found.
     */
    public final void doHideFloatWindowWork() {
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 167), OoO0O0_2.OOOOO0(new byte[]{}, 191) + logoEnabled
                + O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 1) + logoContainer);
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (logoContainer == null) {
                    return;
                }
                LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 154), OoO0O0_2.OOOOO0(new byte[]{}, 121));
                logoContainer.removeAllViews();
                // GONE removes the container from layout as well as hiding it. showLogo adds views
                // but never sets visibility back.
                logoContainer.setVisibility(View.GONE);
            }
        });
    }

    public final void startPay(Activity activity, PayParams order, boolean canLoginAgain) {
        LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 85), OoO0O0_2.OOOOO0(new byte[]{}, 83) + order);
        String productCode = order.getProductCode();
        // Without a product code the SDK is never called and the order finishes with result -3.
        if (productCode == null) {
            order.setResultCode(-3);
            onPayFinish(order);
            return;
        }
        // Joins the channel id, the sub-channel id and the order's pay type with fixed separators
        // into the CP user info passed through the SDK.
        String userinfo = ChannelInfo.getChannelId() + O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 204)
                + ChannelInfo.getSubChannelId() + OoO0O0_2.OOOOO0(new byte[]{}, 95) + order.getPayType();
        final MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(order.getOrderId());
        miBuyInfo.setProductCode(productCode);
        // Each purchase is a single unit of the product.
        miBuyInfo.setCount(1);
        miBuyInfo.setCpUserInfo(userinfo);
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 181), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 135) + order.getOrderId());
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 120), OoO0O0_2.OOOOO0(new byte[]{}, 146) + userinfo);
        requestPay(activity, order, miBuyInfo, canLoginAgain);
    }

    /**
     * Maps SDK pay codes onto the order. 0 gives result 0, then onPayFinish, then a delivered
     * order report. -18004 and -12 give result 2. -102 may trigger one re-login. Anything else
     * gives result 1. For example, with canLoginAgain true and -102 twice, the retry is made with
     * false and the second -102 ends in result 1.
     */
    public final void requestPay(final Activity activity, final PayParams order, final MiBuyInfo miBuyInfo, final boolean canLoginAgain) {
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 229),
                        O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 61) + code);
                switch (code) {
                    case 0:
                        order.setResultMessage(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 120));
                        order.setResultCode(0);
                        VeltaTraPlugin.this.onPayFinish(order);
                        // The order is reported to the SDK as delivered only after onPayFinish has
                        // run for the success.
                        VeltaTraPlugin.this.reportOrder(order.getOrderId(),
                                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 39), true);
                        return;
                    case -18004:
                    case -12:
                        order.setResultMessage(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 152));
                        order.setResultCode(2);
                        VeltaTraPlugin.this.onPayFinish(order);
                        return;
                    case -102:
                        // Log in again once and retry the payment without a further login
                        if (canLoginAgain) {
                            VeltaTraPlugin.this.login(activity, new LoginCallback() {
                                @Override
                                public void onSuccess(String uid) {
                                    // The retry passes false so a second -102 cannot start another
                                    // login loop.
                                    VeltaTraPlugin.this.requestPay(activity, order, miBuyInfo, false);
                                }

                                @Override
                                public void onFailure(int errcode, String errmsg) {
                                    order.setResultMessage(OoO0O0_2.OOOOO0(new byte[]{}, 252));
                                    order.setResultCode(1);
                                    VeltaTraPlugin.this.onPayFinish(order);
                                }
                            });
                            return;
                        }
                        // no second login: the pay failed
                    default:
                        order.setResultMessage(OoO0O0_2.OOOOO0(new byte[]{}, 44));
                        order.setResultCode(1);
                        VeltaTraPlugin.this.onPayFinish(order);
                        return;
                }
            }
        });
    }

    /**
     * Returns the response body with a fixed separator after each line. It returns an empty string
     * for any status other than 200 or a failure before reading. An exception during reading keeps
     * the lines already appended.
     */
    public final String doPost(String urlStr, String entity) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 187));
            con.setRequestProperty(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 17),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 167));
            con.setRequestProperty(OoO0O0_2.OOOOO0(new byte[]{}, 94),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 196));
            con.setRequestProperty(OoO0O0_2.OOOOO0(new byte[]{}, 126),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 179));
            con.setUseCaches(false);
            con.setDoOutput(true);
            con.setDoInput(true);
            // Each timeout is 10 s, so a stalled server blocks the caller for up to about 20 s.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            // The connection is opened before getOutputStream; the whole entity is then written
            // with writeBytes and the stream closed before the status is read.
            con.connect();

            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(entity);
            wr.flush();
            wr.close();
            if (con.getResponseCode() == 200) {
                InputStreamReader is = new InputStreamReader(con.getInputStream(),
                        O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 35));
                BufferedReader br = new BufferedReader(is);
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 15));
                }
            } else {
                // Discards nothing read so far. It only makes sure a non-200 reply yields an empty
                // string.
                sb = new StringBuilder();
            }
        } catch (Exception e) {
            // Errors are printed, not thrown. The caller then sees an empty or partial string.
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return sb.toString();
    }

    /**
     * Passes the CP order id, the delivery flag and the message to the SDK. The shown code calls
     * it only after a successful payment, with true.
     */
    public final void reportOrder(String orderId, String msg, boolean isSuccess) {
        MiReportOrder miReportOrder = new MiReportOrder();
        miReportOrder.setCpOrderId(orderId);
        miReportOrder.setDelivery(isSuccess);
        miReportOrder.setErrMsg(msg);
        MiCommplatform.getInstance().miReportOrder(miReportOrder);
    }

    /**
     * Queues the event and then sends that same event. Callers use ret 0 for success, 1 for
     * failure and 2 when the splash is skipped.
     */
    public void reportAccountEvent(String actionName, int ret) {
        AccountData event = new AccountData(actionName, ret);
        AccountDataManager.getInstance().addEvent(event);
        AccountDataManager.getInstance().sendEvent(event);
    }

    @Override
    public void pay(final Activity activity, final PayParams order) {
        // A payment before init finishes at once with result -2.
        if (!isInited()) {
            LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 232),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 13));
            order.setResultCode(-2);
            onPayFinish(order);
            return;
        }
        if (loggedIn) {
            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 123), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 57));
            // An already logged-in user pays directly, with one re-login allowed if the SDK
            // reports -102.
            startPay(activity, order, true);
        } else if (!loggedIn) {
            LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 103),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 175));
            // Logs in first, and on success pays with re-login still allowed, so one payment can
            // involve two logins. A login failure finishes the order with result 1.
            login(activity, new LoginCallback() {
                @Override
                public void onSuccess(String uid) {
                    startPay(activity, order, true);
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    order.setResultMessage(OoO0O0_2.OOOOO0(new byte[]{}, 68));
                    order.setResultCode(1);
                    VeltaTraPlugin.this.onPayFinish(order);
                }
            });
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        // Resets the flag so an exit dialog can be shown in a later activity.
        exitDialogShowing = false;
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Clears a flag that may have been left set, so exit requests after a resume are not
        // blocked.
        if (exitDialogShowing) {
            exitDialogShowing = false;
        }
    }

    /**
     * Returns the class name of the first activity that resolves for the package with the given
     * action and category. It returns null when the package is unknown or nothing resolves. The
     * loop only logs each match.
     */
    public final String getLauncherActivityName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        Intent resolveIntent = new Intent(OoO0O0_2.OOOOO0(new byte[]{}, 234), null);
        resolveIntent.addCategory(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 66));
        resolveIntent.setPackage(packageInfo.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历,得到的页面都是对应于包的页面
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        for (ResolveInfo info : resolveinfoList) {
            LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 195),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 21) + info);
        }
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
        if (resolveinfo != null) {
            // className 是类的路径
            String className = resolveinfo.activityInfo.name;
            return className;
        }
        return null;
    }

    // Logs in only when the current activity is the splash or the launcher activity
    public final void showSplashLogin(final Activity activity) {
        // No login is attempted for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 178), OoO0O0_2.OOOOO0(new byte[]{}, 109));
            return;
        }
        String splashActivityName = SplashConfig.getInstance().getSplashActivityName();
        String activityName = activity.getClass().getName();
        String launcherActivityName = getLauncherActivityName(activity, activity.getPackageName());
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 117),
                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 225) + splashActivityName + OoO0O0_2.OOOOO0(new byte[]{}, 169) + activityName
                + O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 95) + launcherActivityName);
        // A null launcher name simply fails the second equals. Any other activity disables and
        // hides the logo instead of logging in.
        if (activityName.equals(splashActivityName) || activityName.equals(launcherActivityName)) {
            login(activity, new LoginCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 244), OoO0O0_2.OOOOO0(new byte[]{}, 36) + s);
                }

                @Override
                public void onFailure(int error, String errMsg) {
                    LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 105), OoO0O0_2.OOOOO0(new byte[]{}, 214));
                    // After a failure, which arrives about 1 s late through login's delayed
                    // callback, the splash login is retried while config allows it. This repeats
                    // until success or until the config value disables retries.
                    if (isRetryEnabled()) {
                        showSplashLogin(activity);
                    }
                }
            });
        } else {
            LogUtil.d(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 99),
                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 134));
            logoEnabled = false;
            doHideFloatWindowWork();
        }
    }

    /**
     * True when the config value is empty or missing, or equals one fixed string. Any other value
     * turns retries off.
     */
    public final boolean isRetryEnabled() {
        String value = ConfigManager.getValue(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 205));
        LogUtil.w(OoO0O0_2.OOOOO0(new byte[]{}, 178),
                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 240) + value);
        return TextUtils.isEmpty(value)
                || value.equals(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 148));
    }

    public final void login(Activity activity, final LoginCallback callback) {
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 154), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 246));
        // Starts the background login check on the first login only, then sends an analytics event
        // before the SDK login.
        startLoginTask();
        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 230), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 5));
        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(), OoO0O0_2.OOOOO0(new byte[]{}, 3));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 153), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 39) + code);
                // -18006 is ignored, 0 is success; -102 and -12 report extra events before the common failure
                switch (code) {
                    // -18006 returns with neither callback, so the caller gets no result for that
                    // attempt.
                    case -18006:
                        return;
                    case 0:
                        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 63), OoO0O0_2.OOOOO0(new byte[]{}, 233));
                        VeltaTraPlugin.this.reportAccountEvent(OoO0O0_2.OOOOO0(new byte[]{}, 164), 0);

                        // The user session is stored only when the SDK gave a non-empty uid.
                        if (info != null && !TextUtils.isEmpty(info.getUid())) {
                            UserInfo userSession = new UserInfo();
                            userSession.setUid(info.getUid());
                            userSession.setNickname(info.getNikename());
                            userSession.setSessionId(info.getSessionId());
                            LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 181),
                                    O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 1) + userSession.toString());
                            UserManager.getInstance().setUserInfo(userSession);
                        }
                        VeltaTraPlugin.this.doHideFloatWindowWork();
                        LogUtil.d(OoO0O0_2.OOOOO0(new byte[]{}, 154), O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 13));
                        AnalyticsManager.getInstance().event(AppContext.getInstance().getContext(),
                                O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 112));
                        uid = info.getUid();
                        sessionId = info.getSessionId();
                        // loggedIn is set before the callback and checkAccount, so a payment
                        // started from onSuccess takes the logged-in path.
                        loggedIn = true;
                        // The success callback runs on the UI thread and receives an empty string.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess("");
                                }
                            }
                        });
                        // Each successful login triggers one account check request.
                        VeltaTraPlugin.this.checkAccount();
                        return;
                    case -102:
                        // Falls through on purpose. -102 reports three failure events, -12 reports
                        // two, and any other code reports one.
                        VeltaTraPlugin.this.reportAccountEvent(OoO0O0_2.OOOOO0(new byte[]{}, 125), 1);
                        // fall through
                    case -12:
                        VeltaTraPlugin.this.reportAccountEvent(O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 241), 1);
                        // fall through
                    default:
                        VeltaTraPlugin.this.reportAccountEvent(OoO0O0_2.OOOOO0(new byte[]{}, 161), 1);
                        // Only one failure callback can be queued at a time. A failure that
                        // arrives within that 1 s window calls neither callback.
                        if (null != callback && !loginRetryPending) {
                            loginRetryPending = true;
                            HandlerUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginRetryPending = false;
                                    // Runs 1000 ms later on the handler. The flag is cleared
                                    // first, and the message is a fixed prefix followed by the
                                    // code.
                                    callback.onFailure(code, O0ooooO0.OoO0O0.OoO0O0.OOOOO0.OOOOO0.OOOOO0.OOOOO0(new byte[]{}, 159) + code);
                                }
                            }, 1000L);
                        }
                        return;
                }
            }
        });
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }
}
