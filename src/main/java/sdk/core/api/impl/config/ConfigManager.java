package sdk.core.api.impl.config;

import app.assets.secure.DeviceInfo;
import app.remote.config.SplashConfig;
import app.telemetry.AppContext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

// The privacy screen's settings, given by the game in its manifest meta-data, and the screen setup it shares
// with the SDK's other screens (orientation and full screen from SplashConfig).
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public static String getValue(Context context, String key) {
        return DeviceInfo.getMetaDataValue(context, key);
    }

    private static String getValue(String key) {
        return getValue(AppContext.getInstance().getContext(), key);
    }

    public static int getInt(String key, int defaultValue) {
        String value = getValue(key);
        return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
    }

    public int getScreenOrientation() {
        return SplashConfig.getInstance().getOrientationMode();
    }

    public void onActivityCreate(Activity activity) {
        SplashConfig.getInstance().applyFullscreen(activity);
    }

    // The third-party SDKs that the game bundles (privacy.sdk_list, comma-separated).
    public String[] getSdkList() {
        String list = getValue("privacy.sdk_list");
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    // The age-appropriate badge: 0 none, 1 to 3 one of the three badges (privacy.age_tips).
    public int getAgeTipsType() {
        return getInt("privacy.age_tips", 0);
    }

    // Set when the game also has the Golden Star terms (privacy.golden_star).
    public String getGoldenStarMessage() {
        return getValue("privacy.golden_star");
    }

    // The page that explains the age badge of the given type (privacy.age_tips_url1 to 3).
    public String getAgeTipsUrl(Context context, int type) {
        return getValue(context, "privacy.age_tips_url" + type);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
