package sdk.core.api.impl.protocol;

import sdk.core.api.impl.config.ConfigManager;

import android.app.Activity;
import android.text.TextUtils;

// The agreement pages of the privacy screen and the flag that picks its refuse flow, from the game's manifest
// meta-data. A page setting holds one address per company, comma-separated, picked by the company index.
public class ProtocolManager {

    private static final ProtocolManager instance = new ProtocolManager();

    public static ProtocolManager getInstance() {
        return instance;
    }

    public void showUserAgreement(Activity activity, int companyIndex) {
        showPage(activity, "privacy.user_agreement_url", companyIndex);
    }

    public void showPrivacyPolicy(Activity activity, int companyIndex) {
        showPage(activity, "privacy.policy_url", companyIndex);
    }

    public void showGoldenStarProtocol(Activity activity, int companyIndex) {
        showPage(activity, "privacy.golden_star_url", companyIndex);
    }

    // privacy.agreement_flag, -1 when the game sets none.
    public int getAgreementFlag() {
        return ConfigManager.getInt("privacy.agreement_flag", -1);
    }

    private void showPage(Activity activity, String key, int companyIndex) {
        String[] urls = ConfigManager.getValue(activity, key).split(",");
        String url = urls[Math.min(companyIndex, urls.length - 1)].trim();
        if (!TextUtils.isEmpty(url)) {
            ConfigManager.getInstance().openUrl(activity, url);
        }
    }
}
