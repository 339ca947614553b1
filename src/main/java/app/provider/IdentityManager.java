package app.provider;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import app.assets.secure.LogUtil;
import app.config2.FeatureFlags;

// The device identity, read from the vendor ID content provider through ProviderQuery: first the device-wide
// value (type 0), then whatever type and key queryService is asked for. Each Uri read is watched by a
// UriObserver that reads it again when the provider reports a change. FeatureFlags.identityFound says whether the
// provider answered with an identity; FeatureFlags.logging turns on the log lines.
public class IdentityManager {

    private static final String TAG = "IdentityManager";

    private static IdentityManager instance;

    public final Context context;
    public final ProviderQuery providerQuery;
    public final Set<String> observed = new HashSet<>();
    public volatile String identityValue;

    private IdentityManager(Context context) {
        this.context = context;
        providerQuery = new ProviderQuery(context);
    }

    public static synchronized IdentityManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new IdentityManager(app != null ? app : context);
            instance.queryService(0, null);
        }
        return instance;
    }

    public boolean hasIdentity() {
        return FeatureFlags.identityFound;
    }

    public String getIdentityValue() {
        return identityValue;
    }

    public synchronized void queryService(int type, String key) {
        identityValue = providerQuery.queryValue(type, key);
        FeatureFlags.identityFound = !TextUtils.isEmpty(identityValue);
        if (FeatureFlags.logging) {
            LogUtil.logDebug(TAG, "type " + type + " -> " + (FeatureFlags.identityFound ? "identity" : "none"));
        }
        if (observed.add(type + "/" + key)) {
            context.getContentResolver().registerContentObserver(ProviderQuery.getUri(type, key), false,
                    new UriObserver(this, type, key));
        }
    }
}
