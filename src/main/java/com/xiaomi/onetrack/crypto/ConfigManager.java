/*
 * Supplies the config that holds two app identifiers, looking first in memory, then in a locally
 * stored copy, and only then on the network. The stored copy is encrypted with a device keystore
 * key, so reading it goes through RsaKeyStore.decryptWithKeystore. fetchConfig sends a freshly
 * generated key to the server, wrapped with RSA. It uses that key to decrypt the reply, then keeps
 * the result in cachedConfig and in AppInfo. getAppIds is the synchronized entry point: it pulls
 * whichever config is available and copies the two identifiers into a shared array.
 */
package com.xiaomi.onetrack.crypto;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.http.HttpUtil;
import com.xiaomi.onetrack.util.AccessKeyProvider;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    private static final String KEY_CONFIG = XorStringDecoder.decode(new byte[]{}, 231);
    private static final String KEY_TIMESTAMP = XorStringDecoder.decode(new byte[]{}, 200);
    private static final String KEY_APP_ID = StringDecoder.decryptString(new byte[]{}, 218);
    private static final String KEY_SECRET = XorStringDecoder.decode(new byte[]{}, 205);
    public static final JSONObject EMPTY_JSON = new JSONObject();

    private JSONObject cachedConfig = null;
    private Context appContext;
    /**
     * Reused on every getAppIds call, so each caller gets the same array instance, and later calls
     * overwrite it.
     */
    private String[] cachedIds;

    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ConfigManager() {
        this.cachedIds = new String[2];
        this.appContext = AppContext.getContext();
    }

    /**
     * Debug-only check that logs whether both identifiers came out non-empty; it never changes
     * state.
     */
    private void checkIds() {
        if (Logger.DEBUG) {
            if (!TextUtils.isEmpty(this.cachedIds[0]) && !TextUtils.isEmpty(this.cachedIds[1])) {
                Logger.d(StringDecoder.decryptString(new byte[]{}, 81), StringDecoder.decryptString(new byte[]{}, 143));
            } else {
                Logger.d(StringDecoder.decryptString(new byte[]{}, 250), XorStringDecoder.decode(new byte[]{}, 199));
            }
        }
    }

    /**
     * A hit in the stored copy is promoted into cachedConfig so later calls skip the keystore
     * decrypt.
     */
    private JSONObject getConfig() {
        JSONObject config = this.cachedConfig;
        if (config == null) {
            config = loadCachedConfig();
            if (config != null) {
                this.cachedConfig = config;
            }
        }
        // A network fetch happens only when both memory and storage miss; on success fetchConfig
        // fills cachedConfig itself.
        return config == null ? fetchConfig() : config;
    }

    /**
     * Returns null for a missing or empty stored value, or when keystore decryption or JSON
     * parsing fails, so the caller falls through to the network.
     */
    private JSONObject loadCachedConfig() {
        try {
            String rawConfig = AppInfo.getCachedConfig();
            if (TextUtils.isEmpty(rawConfig)) {
                return null;
            }
            String decryptedConfig = RsaKeyStore.decryptWithKeystore(this.appContext, rawConfig);
            return new JSONObject(decryptedConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized String[] getAppIds() {
        JSONObject configJson = getConfig();
        // With no config at all, both slots become empty strings rather than null; an EMPTY_JSON
        // config also yields empty strings through optString.
        this.cachedIds[0] = configJson != null ? configJson.optString(StringDecoder.decryptString(new byte[]{}, 122)) : "";
        this.cachedIds[1] = configJson != null ? configJson.optString(StringDecoder.decryptString(new byte[]{}, 54)) : "";
        checkIds();
        return this.cachedIds;
    }

    /**
     * Returns EMPTY_JSON when the feature is disabled, without caching it. On any failure,
     * including a non-zero status, missing fields or an exception, it returns whatever
     * cachedConfig held before, which may be null.
     */
    public JSONObject fetchConfig() {
        try {
            if (SystemInfo.isDisabled(StringDecoder.decryptString(new byte[]{}, 242))) {
                return EMPTY_JSON;
            }
            byte[] aesKey = CryptoUtils.generateKey();
            byte[] encryptedKey = RsaEncryptor.encryptWithDefaultKey(aesKey);
            String base64Key = Codec.toBase64(encryptedKey);
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decryptString(new byte[]{}, 179), base64Key);

            String response = HttpUtil.postFormSigned(AccessKeyProvider.getInstance().getKeyUrl(), params, true);
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseJson = new JSONObject(response);
                int status = responseJson.optInt(XorStringDecoder.decode(new byte[]{}, 161));
                JSONObject dataJson = responseJson.optJSONObject(XorStringDecoder.decode(new byte[]{}, 127));
                // Only a zero status with a data object counts as success; anything else leaves
                // all cached and stored state untouched.
                if (status == 0 && dataJson != null) {
                    String encryptedConfig = dataJson.optString(StringDecoder.decryptString(new byte[]{}, 233));
                    String encryptedSignature = dataJson.optString(StringDecoder.decryptString(new byte[]{}, 172));
                    if (!TextUtils.isEmpty(encryptedConfig) && !TextUtils.isEmpty(encryptedSignature)) {
                        byte[] configDecrypted = CryptoUtils.decrypt(Codec.fromBase64(encryptedConfig), aesKey);
                        // The decrypted bytes are re-encoded as Base64 so they fit in a JSON
                        // string field next to the signature.
                        String decryptedConfig = Codec.toBase64(configDecrypted);
                        JSONObject configToStore = new JSONObject();
                        configToStore.put(StringDecoder.decryptString(new byte[]{}, 28), decryptedConfig);
                        configToStore.put(StringDecoder.decryptString(new byte[]{}, 251), encryptedSignature);
                        this.cachedConfig = configToStore;
                        // Memory is updated before persisting, so a keystore or storage failure
                        // after this point still leaves the fresh config usable for this process.
                        String encryptedStoredConfig = RsaKeyStore.encryptWithKeystore(this.appContext, configToStore.toString());
                        AppInfo.setCachedConfig(encryptedStoredConfig);
                        AppInfo.setLastFetchTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(StringDecoder.decryptString(new byte[]{}, 222), XorStringDecoder.decode(new byte[]{}, 231) + e.toString());
        }
        return this.cachedConfig;
    }

    /**
     * Holder idiom: INSTANCE is created on first access to this class, and the JVM's class
     * initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
