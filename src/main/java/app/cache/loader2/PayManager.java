package app.cache.loader2;

import app.assets.secure.EncryptedAssetLoader;
import app.assets.secure.LogUtil;
import app.assets.secure.ThreadUtils;
import app.debug.ui.AccountService;
import app.telemetry.AppContext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fee.channel.base.FeeChannelHolder;
import com.pelmetix.RealNameRegisterActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// The pay core: loads the pay channels that the pay plugin config lists, passes the lifecycle to every channel,
// hands orders to the channel of their pay type and the channels' results to the game.
public class PayManager {

    public interface PayListener {
        void onInitPayAgentFinish(FeeChannelHolder feeChannelHolder);

        void onPayFinish(PayParams payParams);
    }

    public interface OrderCallback {
        void onOrderSuccess(PayParams payParams);

        void onFail();
    }

    public interface CertificationListener {
        void onCertificationResult(boolean certified);
    }

    private static final String TAG = "PayManager";
    // The pay plugin config: one XML file a channel in this asset folder, the channel's class in its <name>, its
    // settings in the other elements (read through getValue).
    private static final String PLUGIN_DIR = "pay_plugins";
    private static final String PLUGIN_TAG = "name";

    private static PayManager instance = new PayManager();

    private final LinkedHashMap<Integer, FeeChannelHolder> channels = new LinkedHashMap<>();
    private final HashMap<String, String> values = new HashMap<>();
    private boolean loaded;
    private boolean initialized;
    private PayListener payListener;
    private CertificationListener certificationListener;
    private boolean certificationPending;
    private int defaultPayType = -1;
    private Runnable openExitGameCallback;
    private Runnable leftButtonFallback;
    private Runnable exitRunnable;

    public static PayManager getSharedInstance() {
        return instance;
    }

    private synchronized void loadChannels(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String config : EncryptedAssetLoader.readAssetEntries(context, PLUGIN_DIR, "")) {
            try {
                Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(config.getBytes())).getDocumentElement();
                NodeList nodes = plugin.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node instanceof Element) {
                        values.put(node.getNodeName(), node.getTextContent().trim());
                    }
                }
                Element element = (Element) plugin.getElementsByTagName(PLUGIN_TAG).item(0);
                if (element != null) {
                    loadChannel(element.getTextContent().trim());
                }
            } catch (Exception e) {
                LogUtil.logNotice(TAG, "pay plugin config not read: " + e);
            }
        }
    }

    private synchronized void loadChannel(String className) {
        try {
            Class<?> clazz = getClass().getClassLoader().loadClass(className);
            if (FeeChannelHolder.class.isAssignableFrom(clazz)) {
                FeeChannelHolder channel = (FeeChannelHolder) clazz.newInstance();
                channels.put(channel.getPayType(), channel);
            }
        } catch (Exception e) {
            LogUtil.logNotice(TAG, "pay channel not loaded: " + className + " (" + e + ")");
        }
    }

    private synchronized List<FeeChannelHolder> channels() {
        return new ArrayList<>(channels.values());
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        loadChannels(application);
        for (FeeChannelHolder channel : channels()) {
            channel.applicationAttachBaseContext(application, context);
        }
    }

    public void applicationOnCreate(Application application) {
        for (FeeChannelHolder channel : channels()) {
            channel.applicationOnCreate(application);
        }
    }

    // After the user's privacy consent: each channel starts (and loads its fee table).
    public void init(Context context) {
        loadChannels(context);
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        for (FeeChannelHolder channel : channels()) {
            channel.init(context);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (FeeChannelHolder channel : channels()) {
            channel.onCreate(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (FeeChannelHolder channel : channels()) {
            channel.onStart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (FeeChannelHolder channel : channels()) {
            channel.onResume(activity);
        }
        if (certificationPending) {
            certificationPending = false;
            tellCertification();
        }
    }

    public void activityOnPause(Activity activity) {
        for (FeeChannelHolder channel : channels()) {
            channel.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (FeeChannelHolder channel : channels()) {
            channel.onDestroy(activity);
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (FeeChannelHolder channel : channels()) {
            channel.onNewIntent(intent);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (FeeChannelHolder channel : channels()) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public synchronized FeeChannelHolder findChannel(int payType) {
        return channels.get(payType);
    }

    public void setPayCallback(PayListener listener) {
        payListener = listener;
    }

    public void notifyChannelInit(FeeChannelHolder holder) {
        PayListener listener = payListener;
        if (listener != null) {
            try {
                listener.onInitPayAgentFinish(holder);
            } catch (UnsatisfiedLinkError e) {
                LogUtil.logNotice(TAG, "fee table not handed to the game, no native library: " + e);
            }
        }
    }

    private static boolean isUp(FeeChannelHolder channel) {
        return channel != null && channel.isInited();
    }

    private static Context screen() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        return activity != null ? activity : AppContext.getInstance().getContext();
    }

    // A failed pay that another channel (type 11 or 10) can retry first offers the retry; else the game hears it.
    public void notifyPayResult(PayParams params) {
        if (params.getResultCode() == 1 && params.getRetryType() != 2 && params.getStatus() != 2
                && (isUp(findChannel(11)) || isUp(findChannel(10)))) {
            PaySdk.getInstance().showPayFailDialog(screen(), params);
            return;
        }
        PayListener listener = payListener;
        if (listener != null) {
            try {
                listener.onPayFinish(params);
            } catch (UnsatisfiedLinkError e) {
                LogUtil.logNotice(TAG, "pay result not handed to the game, no native library: " + e);
            }
        }
    }

    // An order the native layer created: to the channel of its pay type (else the default one) on the main thread.
    public void dispatchOrder(final PayParams params) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FeeChannelHolder channel = findChannel(params.getPayType());
                if (channel == null) {
                    channel = findChannel(getDefaultPayType());
                }
                if (channel == null) {
                    params.setResultCode(-2);
                    notifyPayResult(params);
                    return;
                }
                channel.pay(AppContext.getInstance().getCurrentActivity(), params);
            }
        });
    }

    public void saveOrder(PayParams params) {
        AdResponse.getInstance().saveOrder(params);
    }

    // The game's choice, else the first channel listed.
    public synchronized int getDefaultPayType() {
        if (defaultPayType >= 0 || channels.isEmpty()) {
            return Math.max(defaultPayType, 0);
        }
        return channels.keySet().iterator().next();
    }

    public synchronized void setDefaultPayType(int payType) {
        defaultPayType = payType;
    }

    public void setSelectedPayType(int payType) {
        setDefaultPayType(payType);
    }

    // No channel in the tree belongs to a store.
    public int getMarketType() {
        return 0;
    }

    public boolean isCertificationed() {
        return AccountService.getInstance().getAccount() != null;
    }

    public void setCCertificationListener(CertificationListener listener) {
        certificationListener = listener;
    }

    // Opens the real-name registration screen; the listener hears the state when the game's screen is back.
    public void openCertification(CertificationListener listener) {
        if (listener != null) {
            certificationListener = listener;
        }
        if (isCertificationed()) {
            tellCertification();
            return;
        }
        Context context = screen();
        Intent intent = new Intent(context, RealNameRegisterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        certificationPending = true;
        context.startActivity(intent);
    }

    private void tellCertification() {
        CertificationListener listener = certificationListener;
        if (listener != null) {
            listener.onCertificationResult(isCertificationed());
        }
    }

    // A channel's exit dialog (set by the channel), else the game's own exit.
    public boolean isExitGame() {
        return openExitGameCallback != null;
    }

    public void openExitGame() {
        Runnable exit = openExitGameCallback != null ? openExitGameCallback : leftButtonFallback;
        if (exit != null) {
            exit.run();
        }
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        openExitGameCallback = runnable;
    }

    public void setLeftButtonFallback(Runnable runnable) {
        leftButtonFallback = runnable;
    }

    // A setting of the pay plugin config; null when no config has it.
    public synchronized String getValue(String key) {
        return values.get(key);
    }

    // What the SDK's own exit does when the game has set no exit of its own.
    public void setExitRunnable(Runnable runnable) {
        exitRunnable = runnable;
    }

    // The SDK's own exit, for a channel whose exit dialog hands the exit back: the game's exit, else the one set
    // by setExitRunnable; never the channel's exit dialog again.
    public void exit() {
        Runnable exit = leftButtonFallback != null ? leftButtonFallback : exitRunnable;
        if (exit != null) {
            exit.run();
        }
    }

    // The store page of a package; false when no app on the device shows it.
    public boolean openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getInstance().getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Channel features that no channel in the tree offers: more games, rating, the vivo privilege, a game or
    // user centre, the game's role info, pay modes.
    public boolean isMoreGame() {
        return false;
    }

    public void openMoreGame() {
    }

    public boolean openAppraise() {
        return false;
    }

    public void setvivoPrivilegeGame(Runnable runnable) {
    }

    public void showLoadingDialog() {
    }

    public void dismissLoadingDialog() {
    }

    public void broadcastGameInfo(String s1, String s2, int i1, String s3, String s4, String s5, int i2, int i3, String s6) {
    }

    public void setPayModeOverride(int mode) {
    }

    public void resolvePayType(int payType) {
    }
}
