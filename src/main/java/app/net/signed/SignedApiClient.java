package app.net.signed;

import app.assets.secure.LogUtil;
import app.assets.secure.MmkvStore;
import app.assets.secure.PayloadEncoder;
import app.assets.secure.DigestUtils;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.executor.TaskExecutor;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;
import com.deviceinfo.DeviceInfo;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedApiClient {
    public static ResponseListener listener;

    public interface ResponseListener {
        void onResponse(String channel, String token, String sessionId);
    }

    public static ResponseListener getListener() {
        return listener;
    }

    public static Result request(String param) throws JSONException {
        Result result = new Result();
        String baseUrl = DeviceInfo.encryptWithKey(XorStringDecoder.decode(new byte[]{}, 197), XorStringDecoder.decode(new byte[]{}, 144));
        HashMap<String, String> params = new HashMap<>();
        String typeInfo = DeviceInfo.getDeviceTypeInfo();
        params.put(StringDecoder.decryptString(new byte[]{}, 134), typeInfo);
        String uniqueDeviceId = DeviceInfo.getUniqueDeviceId();
        params.put(XorStringDecoder.decode(new byte[]{}, 201), uniqueDeviceId);
        String deviceId = DeviceInfo.getDeviceId();
        params.put(XorStringDecoder.decode(new byte[]{}, 33), deviceId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put(XorStringDecoder.decode(new byte[]{}, 209), timestamp);
        params.put(XorStringDecoder.decode(new byte[]{}, 47), param);
        String cachedId = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 176), "");
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = DeviceInfo.generateHashedDeviceId();
            params.put(StringDecoder.decryptString(new byte[]{}, 74), cachedId);
        } else {
            params.put(XorStringDecoder.decode(new byte[]{}, 237), cachedId);
        }
        sign(params);
        String upperValue = params.get(StringDecoder.decryptString(new byte[]{}, 115)).toUpperCase();
        params.put(StringDecoder.decryptString(new byte[]{}, 119), upperValue);
        String json = toJson(params);
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 88), StringDecoder.decryptString(new byte[]{}, 208) + json);
        String encoded = PayloadEncoder.encode(json);
        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 188), StringDecoder.decryptString(new byte[]{}, 108) + encoded);
        String url = baseUrl + encoded;
        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 110), XorStringDecoder.decode(new byte[]{}, 87) + url);
        HttpResponse response = new HttpClient().get(url);
        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 34), StringDecoder.decryptString(new byte[]{}, 46) + response.toString());
        if (response.getStatusCode() == 200) {
            String content = response.getContent();
            LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 136), StringDecoder.decryptString(new byte[]{}, 25) + content);
            if (content.length() > 0) {
                JSONObject responseJson = new JSONObject(content);
                if (responseJson.has(XorStringDecoder.decode(new byte[]{}, 208))) {
                    result.token = responseJson.getString(XorStringDecoder.decode(new byte[]{}, 177));
                }
                if (responseJson.has(StringDecoder.decryptString(new byte[]{}, 124))) {
                    result.sessionId = responseJson.getString(StringDecoder.decryptString(new byte[]{}, 6));
                }
                if (responseJson.has(StringDecoder.decryptString(new byte[]{}, 237))) {
                    result.channel = responseJson.getString(XorStringDecoder.decode(new byte[]{}, 93));
                }
            }
        }
        return result;
    }
    public static void report(String param) {
        if (param.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String baseUrl = DeviceInfo.encryptWithKey(StringDecoder.decryptString(new byte[]{}, 144), XorStringDecoder.decode(new byte[]{}, 167));
                        HashMap<String, String> params = new HashMap<>();
                        params.put(StringDecoder.decryptString(new byte[]{}, 139), DeviceInfo.getDeviceTypeInfo());
                        params.put(StringDecoder.decryptString(new byte[]{}, 26), DeviceInfo.getUniqueDeviceId());
                        params.put(StringDecoder.decryptString(new byte[]{}, 54), DeviceInfo.getDeviceId());
                        params.put(StringDecoder.decryptString(new byte[]{}, 40), String.valueOf(System.currentTimeMillis()));
                        params.put(XorStringDecoder.decode(new byte[]{}, 201), param);
                        String cachedId = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 253), "");
                        if (TextUtils.isEmpty(cachedId)) {
                            cachedId = DeviceInfo.generateHashedDeviceId();
                            params.put(StringDecoder.decryptString(new byte[]{}, 211), cachedId);
                        } else {
                            params.put(StringDecoder.decryptString(new byte[]{}, 0), cachedId);
                        }
                        SignedApiClient.sign(params);
                        String upperValue = params.get(XorStringDecoder.decode(new byte[]{}, 55)).toUpperCase();
                        params.put(StringDecoder.decryptString(new byte[]{}, 109), upperValue);
                        String json = SignedApiClient.toJson(params);
                        LogUtil.logNotice(XorStringDecoder.decode(new byte[]{}, 1), StringDecoder.decryptString(new byte[]{}, 16) + json);
                        String encoded = PayloadEncoder.encode(json);
                        LogUtil.logNotice(StringDecoder.decryptString(new byte[]{}, 120), StringDecoder.decryptString(new byte[]{}, 16) + encoded);
                        String url = baseUrl + encoded;
                        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 223), XorStringDecoder.decode(new byte[]{}, 91) + url);
                        HttpResponse httpResponse = new HttpClient().get(url);
                        LogUtil.logDebug(XorStringDecoder.decode(new byte[]{}, 7), StringDecoder.decryptString(new byte[]{}, 237) + httpResponse.toString());
                        if (httpResponse.getStatusCode() != 200) {
                            return;
                        }
                        String content = httpResponse.getContent();
                        LogUtil.logDebug(StringDecoder.decryptString(new byte[]{}, 45), XorStringDecoder.decode(new byte[]{}, 235) + content);
                        if (content.length() <= 0) {
                            return;
                        }
                        JSONObject responseJson = new JSONObject(content);
                        String token = StringDecoder.decryptString(new byte[]{}, 32);
                        String sessionId = StringDecoder.decryptString(new byte[]{}, 184);
                        String channel = XorStringDecoder.decode(new byte[]{}, 75);

                        if (responseJson.has(XorStringDecoder.decode(new byte[]{}, 127))) {
                            token = responseJson.getString(StringDecoder.decryptString(new byte[]{}, 49));
                        }
                        if (responseJson.has(XorStringDecoder.decode(new byte[]{}, 96))) {
                            sessionId = responseJson.getString(StringDecoder.decryptString(new byte[]{}, 111));
                        }
                        if (responseJson.has(StringDecoder.decryptString(new byte[]{}, 121))) {
                            channel = responseJson.getString(StringDecoder.decryptString(new byte[]{}, 127));
                        }
                        SignedApiClient.getListener().onResponse(channel, token, sessionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public static Result requestSync(String param) throws JSONException {
        return request(param);
    }

    public static void setListener(ResponseListener responseListener) {
        listener = responseListener;
    }

    public static boolean isEnabled() {
        return true;
    }

    // Adds a digest over the sorted, non-empty parameters to the map.
    public static void sign(HashMap<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0
                    && !StringDecoder.decryptString(new byte[]{}, 29).equals(entry.getKey())) {
                stringBuffer.append(entry.getKey()).append(XorStringDecoder.decode(new byte[]{}, 210)).append(entry.getValue()).append(XorStringDecoder.decode(new byte[]{}, 58));
            }
        }
        stringBuffer.append(StringDecoder.decryptString(new byte[]{}, 179)).append(DeviceInfo.getDeviceSerialValue());
        map.put(StringDecoder.decryptString(new byte[]{}, 240), DigestUtils.digestString(stringBuffer.toString()));
    }

    public static String toJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    public static void requestAsync(final String param, final FinishListener finishListener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                try {
                    result = SignedApiClient.requestSync(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = null;
                }
                finishListener.onFinish(result);
            }
        });
    }

    public static class Result {
        public String channel = XorStringDecoder.decode(new byte[]{}, 195);
        public String sessionId;
        public String token;
    }

    public interface FinishListener {
        void onFinish(Result result);
    }
}
