package app.ad.interstitial;

import app.assets.secure.LogUtil;
import app.assets.secure.ThreadUtils;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import app.telemetry.AppContext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.deviceinfo.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Singleton that initializes the MiMo ad SDK.
 *
 * <p>Callers are signaled via a {@link SuccessCallback} whether they invoke
 * {@code init()} before or after the SDK finishes initializing.
 */
public class MiMoSdkInitializer {

    public static MiMoSdkInitializer instance;

    public interface SuccessCallback {
        void onSuccess();
    }

    public boolean initialized = false;
    public int initCount;
    public String logPrefix = StringDecoder.decryptString(new byte[]{}, 69);

    public static MiMoSdkInitializer getInstance() {
        if (instance == null) {
            instance = new MiMoSdkInitializer();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * <p>If the SDK is already initialized, {@code callback.onSuccess()} is invoked
     * immediately on the calling thread. Otherwise the SDK init call is kicked off
     * and {@code callback.onSuccess()} is invoked on the main thread once the first
     * result of this call arrives, whether it succeeded or failed.
     */
    public void init(String appId, final SuccessCallback callback) {
        if (initialized) {
            if (callback != null) callback.onSuccess();
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 88), logPrefix + XorStringDecoder.decode(new byte[]{}, 29));
            return;
        }
        String appName = getAppName();
        boolean debug = DeviceInfo.getStoredLaunchCount() == 1;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(debug).build();

        // Log the user channel that the tracking action reports; failures here are ignored.
        try {
            Context traceCtx = AppContext.getInstance().getApplication();
            BaseAction action = new BaseAction.Builder(traceCtx)
                    .action(XorStringDecoder.decode(new byte[]{}, 76))
                    .tagId("")
                    .triggerId("")
                    .build();
            String userChannelSent = action.mContent.optString(StringDecoder.decryptString(new byte[]{}, 149));
            LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 230),
                    logPrefix + StringDecoder.decryptString(new byte[]{}, 113) + userChannelSent);
        } catch (Exception ignored) {}

        MiMoNewSdk.init(AppContext.getInstance().getApplication(), appId, appName, config, new IMediationConfigInitListener() {
            // Each init call answers its own caller once, on its first result.
            boolean answered;

            @Override
            public void onSuccess() {
                LogUtil.logInfo(StringDecoder.decryptString(new byte[]{}, 100), logPrefix + XorStringDecoder.decode(new byte[]{}, 142));
                if (!answered) {
                    answered = true;
                    initCount++;
                    initialized = true;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode) {
                LogUtil.logInfo(XorStringDecoder.decode(new byte[]{}, 35), logPrefix + XorStringDecoder.decode(new byte[]{}, 51) + errorCode);
                if (!answered) {
                    answered = true;
                    initCount++;
                    initialized = false;
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess();
                        }
                    });
                }
            }
        });
    }

    public String getAppName() {
        try {
            Context context = AppContext.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }
}
