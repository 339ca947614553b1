/*
 * Parses a server response into notice items and shows them one at a time as full-screen dialogs,
 * highest ranked first, each under its own limit on how often it may appear. The shared singleton
 * holds the parsed items, the ranking queue and the dialog on screen. handleResponse drives the
 * chain: it parses once, takes the top-ranked item off the queue and applies its frequency rule.
 * It then either shows the item after a one-second delay or calls itself again to try the next
 * item. A type 1 button exits the app, and a type 2 button continues the chain.
 */
package app.activity.loader.data;

import app.provider.AdProviderRegistry;
import app.core.common.base.provider.stats.StatsReporter;
import app.assets.secure.SharedPrefsUtils;
import app.assets.secure.HandlerUtils;
import app.assets.secure.LogUtil;
import app.assets.secure.ThreadUtils;
import app.remote.config.SplashConfig;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.ssly.mi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog {

    /**
     * Created lazily by getInstance, so every caller shares the parsed items and queue state.
     */
    public static NoticeDialog instance;
    public static String TAG = XorStringDecoder.decode(new byte[]{}, 181);
    /**
     * Ranking values in descending order, rebuilt from pendingIds each time an item is taken from
     * the front.
     */
    public Integer[] sortedIds;
    public Object[] idObjects;
    /**
     * Parsed items keyed by a string read from each JSON item; each shown item is removed, so an
     * empty map ends the chain through hasValidPayload.
     */
    public HashMap<String, PayloadConfig> itemsById = new HashMap<>();
    /**
     * Set after the first parseResponse call whatever its outcome, so later calls reuse the stored
     * items instead of adding duplicates.
     */
    public boolean parsed;
    public Dialog dialog;
    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;
    /**
     * Item chosen by the latest handleResponse call; the delayed show and the frequency switch
     * read this field.
     */
    public PayloadConfig selected;
    /**
     * Filled with one integer per parsed item, then replaced in handleResponse by a copy of
     * sortedIds minus its first value.
     */
    public List<Integer> pendingIds = new ArrayList<>();

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    // 将Object数组转换为Integer数组
    public Integer[] toIntegerArray(Object[] objectArray) {
        // Each element must already be an Integer, otherwise the cast throws ClassCastException;
        // pendingIds only ever holds Integers.
        Integer[] intArray = new Integer[objectArray.length];
        for (int i = 0; i < objectArray.length; i++) {
            intArray[i] = (Integer) objectArray[i];
        }
        return intArray;
    }

    // 显示弹窗
    public void showDialog(PayloadConfig item, String response) {
        // 当前应用前台Activity
        final Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null) return;

        // Activity.isDestroyed, used on the next line, exists only from API 17, so older devices
        // never see the notice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        // 上报
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put(XorStringDecoder.decode(new byte[]{}, 55), item.getId());
        reportMap.put(XorStringDecoder.decode(new byte[]{}, 60), XorStringDecoder.decode(new byte[]{}, 184));
        reportEvent(activity, reportMap);
        SplashConfig.getInstance().hideSystemUi(activity);
        // Not cancelable by back press or outside touch, so the button is the only way to close
        // it.
        dialog = new Dialog(activity, R.style.em0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout container = null;
        // Orientation mode 0 selects one layout and any other value selects the second; both must
        // contain the title, content, button and ll_container views looked up below.
        if (SplashConfig.getInstance().getOrientationMode() == 0) {
            container = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mgr, null);
        } else {
            container = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.cfu, null);
        }
        titleView = container.findViewById(R.id.uby);
        contentView = container.findViewById(R.id.qra);
        confirmButton = container.findViewById(R.id.p2r);
        titleView.setText(item.getTitle());
        contentView.setText(item.getContent());

        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 根据类型设置按钮文字
        if (item.getButtonType() == 1) {
            // Button type 1 leads to finishAndExit and type 2 continues the chain; any other type
            // leaves the layout's default text, and its click only closes the dialog.
            confirmButton.setText(R.string.vd9);
        } else if (item.getButtonType() == 2) {
            confirmButton.setText(R.string.ama);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getButtonType() == 1) {
                    finishAndExit();
                } else if (item.getButtonType() == 2) {
                    handleResponse(response);
                }
                // Runs after handleResponse, which itself dismisses the dialog first; the next
                // notice is only created after its one-second delay.
                dialog.cancel();
            }
        });
        dialog.setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = container.findViewById(R.id.ll_container);
        // Replaces the container's layout parameters so that it fills the width, wraps its height
        // and sits centred in the full-screen dialog.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParam);
        dialog.show();
    }

    public static void reportEvent(Context context, HashMap<String, String> extraInfo) {
        // Sends nothing when no reporter has been registered.
        StatsReporter reporter = AdProviderRegistry.statsReporter;
        if (reporter != null) {
            reporter.reportEvent(context, StringDecoder.decryptString(new byte[]{}, 28), extraInfo);
        }
    }

    //  弹窗点击选项 退出App 取消当前所有任务 退出进程
    public final void finishAndExit() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // AppTask access needs API 21. Every task of the app is finished and removed from recents
        // before the process is killed, so relaunching starts fresh.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(StringDecoder.decryptString(new byte[]{}, 189));
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask task : appTasks) {
                    LogUtil.logInfo(TAG, XorStringDecoder.decode(new byte[]{}, 236) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Ends the process even when no activity was available, so nothing after this call runs.
        System.exit(0);
    }

    // 验证数据是否包含指定字段
    public boolean hasValidPayload(String response) {
        // Returns true only when the response is non-empty, valid JSON, contains the marker text
        // and at least one parsed item has not been shown yet.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.toString().contains(XorStringDecoder.decode(new byte[]{}, 56))) {
                    return !itemsById.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.logDebug(TAG, StringDecoder.decryptString(new byte[]{}, 224));
        }
        return false;
    }

    // 解析response
    public final void parseResponse(String response) {
        if (!parsed) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The match is on the serialised text, so the marker may appear anywhere in
                    // the JSON; without it nothing is parsed but parsed still becomes true.
                    if (jsonObject.toString().contains(XorStringDecoder.decode(new byte[]{75, 36, 67, 42, 68, 10, 101, 17, 120, 27, 126}, 39))) {
                        JSONObject notice = jsonObject.optJSONObject(XorStringDecoder.decode(new byte[]{}, 234));
                        JSONArray array = notice.optJSONArray(StringDecoder.decryptString(new byte[]{}, 158));
                        LogUtil.logInfo(TAG, StringDecoder.decryptString(new byte[]{}, 231) + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            PayloadConfig item = new PayloadConfig();
                            JSONObject itemJson = array.optJSONObject(i);
                            item.setId(itemJson.optString(XorStringDecoder.decode(new byte[]{}, 175), XorStringDecoder.decode(new byte[]{}, 108)));
                            item.setTitle(itemJson.optString(StringDecoder.decryptString(new byte[]{}, 206), ""));
                            item.setContent(itemJson.optString(XorStringDecoder.decode(new byte[]{}, 75), XorStringDecoder.decode(new byte[]{}, 182)));
                            // Each numeric field is read as a string with a default and converted
                            // with parseInt. A non-numeric value throws NumberFormatException,
                            // which the JSONException handler does not catch.
                            item.setPriority(Integer.parseInt(itemJson.optString(XorStringDecoder.decode(new byte[]{}, 9), StringDecoder.decryptString(new byte[]{}, 235))));
                            int flags = Integer.parseInt(itemJson.optString(StringDecoder.decryptString(new byte[]{}, 63), StringDecoder.decryptString(new byte[]{}, 75)));
                            item.setFrequency(flags);
                            // Only frequency 1003 (limited count) reads a show limit; for other
                            // frequencies the limit keeps PayloadConfig's default.
                            if (flags == 1003) {
                                item.setShowLimit(Integer.parseInt(itemJson.optString(StringDecoder.decryptString(new byte[]{}, 192), XorStringDecoder.decode(new byte[]{}, 71))));
                            }
                            item.setButtonType(Integer.parseInt(itemJson.optString(XorStringDecoder.decode(new byte[]{}, 47), StringDecoder.decryptString(new byte[]{}, 206))));
                            itemsById.put(itemJson.optString(StringDecoder.decryptString(new byte[]{}, 242), XorStringDecoder.decode(new byte[]{}, 47)), item);
                            // The value added here is later compared against each item's priority
                            // in handleResponse to choose which item to show.
                            pendingIds.add(Integer.parseInt(itemJson.optString(XorStringDecoder.decode(new byte[]{}, 139), XorStringDecoder.decode(new byte[]{}, 168))));
                        }
                        idObjects = pendingIds.toArray();
                        sortedIds = toIntegerArray(idObjects);
                        LogUtil.logInfo(TAG, XorStringDecoder.decode(new byte[]{}, 198) + idObjects.length + XorStringDecoder.decode(new byte[]{}, 56) + sortedIds.length);
                        // 按降序排序
                        for (int i = 0; i < sortedIds.length; i++) {
                            // Swap-based sort into descending order; for example [2, 5, 3] becomes
                            // [5, 3, 2], so index 0 always holds the highest value.
                            for (int j = i + 1; j < sortedIds.length; j++) {
                                if (sortedIds[i] < sortedIds[j]) {
                                    int tmp = sortedIds[i];
                                    sortedIds[i] = sortedIds[j];
                                    sortedIds[j] = tmp;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 保证只解析一次
            parsed = true;
        }
    }

    /**
     * 流程处理
     */
    public void handleResponse(String response) {
        // Closes any notice still on screen before the next one is chosen, since a type 2 click
        // calls here while its dialog is open.
        if (dialog != null) {
            dialog.dismiss();
        }
        // 解析
        parseResponse(response);
        // 验证数据
        if (hasValidPayload(response) && sortedIds.length > 0) {
            // The queue is rebuilt from the sorted array so that index 0 is the highest remaining
            // value.
            pendingIds = new ArrayList<>(Arrays.asList(sortedIds));
            selected = null;
            for (Map.Entry<String, PayloadConfig> entry : itemsById.entrySet()) {
                // If several items share this priority, the last one met in the HashMap's
                // iteration order is chosen.
                if (entry.getValue().getPriority() == pendingIds.get(0)) {
                    selected = entry.getValue();
                }
            }
            LogUtil.logInfo(TAG, XorStringDecoder.decode(new byte[]{}, 10) + pendingIds);
            // 弹出一个后
            pendingIds.remove(0);
            // With a queue of [5, 3, 2], the 5 is removed and sortedIds becomes [3, 2] for the
            // next call.
            sortedIds = toIntegerArray(pendingIds.toArray());
            LogUtil.logInfo(TAG, StringDecoder.decryptString(new byte[]{}, 134) + sortedIds);
            // When no item matches, the value is still dropped, but the chain stops here until
            // handleResponse is called again.
            if (selected != null) {
                // Removing the item here means a skipped item is also gone, so each item is
                // considered at most once per process.
                itemsById.remove(selected.getId());
                LogUtil.logInfo(TAG, XorStringDecoder.decode(new byte[]{}, 110) + selected.getId() + XorStringDecoder.decode(new byte[]{}, 108) + selected.getFrequency());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 弹窗策略
                        switch (selected.getFrequency()) {
                            case 1001:
                                // 只弹出一次
                                if (!SharedPrefsUtils.getBoolean(TAG, XorStringDecoder.decode(new byte[]{}, 175) + selected.getId(), false)) {
                                    // The flag is written before the delayed show, so the item
                                    // counts as shown even if showDialog later returns early.
                                    SharedPrefsUtils.putBoolean(TAG, XorStringDecoder.decode(new byte[]{}, 71) + selected.getId(), true);
                                    // 1s后显示弹窗
                                    HandlerUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(selected, response);
                                        }
                                    }, 1000L);
                                } else handleResponse(response);

                                break;
                            // A skipped item recurses into handleResponse, which moves straight on
                            // to the next queued item without parsing again.
                            case 1002:
                                // 一天一次
                                int savedDay = SharedPrefsUtils.getInt(TAG, StringDecoder.decryptString(new byte[]{}, 78) + selected.getId(), -1);
                                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                                // The stored value is -1 when the item has never been shown;
                                // otherwise the item shows only when the stored day of year
                                // differs from today's.
                                if (savedDay == -1 || savedDay != currentDay) {
                                    // 记录当天
                                    SharedPrefsUtils.putInt(TAG, XorStringDecoder.decode(new byte[]{}, 198) + selected.getId(), currentDay);
                                    LogUtil.logInfo(TAG, StringDecoder.decryptString(new byte[]{}, 240) + SharedPrefsUtils.getInt(TAG, StringDecoder.decryptString(new byte[]{}, 176), 0));
                                    HandlerUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(selected, response);
                                        }
                                    }, 1000L);
                                } else handleResponse(response);

                                break;
                            case 1003:
                                // 指定次数
                                int count = SharedPrefsUtils.getInt(TAG, StringDecoder.decryptString(new byte[]{}, 91) + selected.getId(), 0);
                                // With a limit of 3, the item shows while the stored count is 0, 1
                                // or 2; the count then reaches 3 and later calls skip it.
                                if (count < selected.getShowLimit()) {
                                    // 存储
                                    SharedPrefsUtils.putInt(TAG, XorStringDecoder.decode(new byte[]{}, 21) + selected.getId(), count + 1);
                                    LogUtil.logInfo(TAG, XorStringDecoder.decode(new byte[]{}, 48) + SharedPrefsUtils.getInt(TAG, StringDecoder.decryptString(new byte[]{}, 187) + selected.getId(), 0));
                                    HandlerUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(selected, response);
                                        }
                                    }, 1000L);
                                } else handleResponse(response);
                                // Frequencies other than 1001, 1002 and 1003 match no case, so the
                                // item is neither shown nor skipped and the chain stops.
                                break;
                        }
                    }
                });
            }
        }
    }
}
