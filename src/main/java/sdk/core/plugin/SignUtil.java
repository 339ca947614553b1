package sdk.core.plugin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.deviceinfo.DeviceInfo;

// Signs a request to the account server: its parameters as a query sorted by name, and that query's HMAC-SHA1
// under the app key, in hex.
public final class SignUtil {

    private SignUtil() {
    }

    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return DeviceInfo.bytesToHex(mac.doFinal(buildQuery(params).getBytes(StandardCharsets.UTF_8)));
    }
}
