/*
 * Caches the province, city and IP returned by an HTTP lookup in MmkvStore, and fetches only when
 * no city is stored yet. fetchCityInfo sends an asynchronous request. Its callback parses the JSON
 * body and writes three values. getCity and getProvince read stored values back and return "" when
 * a value is absent.
 */
package app.assets.secure;

import android.text.TextUtils;

import org.json.JSONObject;

import app.http.HttpClient.HttpCallback;
import app.http.HttpTransport;
import app.http.HttpResponse;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class IpCityManager {
    public static IpCityManager instance;

    /**
     * The instance is created on first use; the method has no locking.
     */
    public static IpCityManager getInstance() {
        if (instance == null) {
            instance = new IpCityManager();
        }
        return instance;
    }

    public String getCity() {
        return MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 134), "");
    }

    public String getProvince() {
        return MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 101), "");
    }

    public static String LOG_TAG = "NetIpCityUtils";

    public void fetchCityInfo() {
        // 已有缓存，不需要重新请求
        String city = MmkvStore.getString(XorStringDecoder.decode(new byte[]{}, 152), "");
        if (!TextUtils.isEmpty(city)) {
            return;
        }

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // This runs when the asynchronous request completes; an empty body only logs at
                // debug level and stores nothing.
                String jsonString = response.getContent();
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // optString returns "" for a missing field, so a response that lacks a
                        // field still overwrites the stored value with an empty string.
                        String newCity = jsonObject.optString(StringDecoder.decryptString(new byte[]{}, 67));
                        String province = jsonObject.optString(XorStringDecoder.decode(new byte[]{}, 147));
                        String ip = jsonObject.optString(StringDecoder.decryptString(new byte[]{}, 160));

                        MmkvStore.putString(XorStringDecoder.decode(new byte[]{}, 58), province);
                        MmkvStore.putString(XorStringDecoder.decode(new byte[]{}, 180), newCity);
                        MmkvStore.putString(XorStringDecoder.decode(new byte[]{}, 181), ip);

                        LogUtil.logNotice(LOG_TAG, StringDecoder.decryptString(new byte[]{}, 68) + province + XorStringDecoder.decode(new byte[]{}, 140) + newCity + StringDecoder.decryptString(new byte[]{}, 7) + ip);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logNotice(LOG_TAG, XorStringDecoder.decode(new byte[]{}, 155) + e.getMessage());
                    }
                } else {
                    LogUtil.logDebug(LOG_TAG, StringDecoder.decryptString(new byte[]{}, 149));
                }
            }
        };

        // The call returns at once and the values are stored only when the callback runs, so
        // getCity can still return "" right after fetchCityInfo.
        HttpTransport.getInstance().requestAsync(
                StringDecoder.decryptString(new byte[]{}, 181),
                null,
                callback,
                StringDecoder.decryptString(new byte[]{}, 225)
        );
    }
}
