package app.debug.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.assets.secure.LogUtil;
import app.http.HttpClient;
import app.http.HttpTransport;
import app.http.HttpResponse;

// The real-name account server. Its address is not in the tree: it comes from the system property
// realname.server (e.g. http://127.0.0.1:8080). Registration is a JSON POST to <server>/register; the answer is
// {"code": int, "msg": string, "data": int}, and only code 0 means registered. A request that fails or an
// answer without a code is reported as failure (code -1).
public class ApiClient {

    public static final String SERVER_PROPERTY = "realname.server";

    private static final String TAG = "ApiClient";

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public String getServer() {
        return System.getProperty(SERVER_PROPERTY, "");
    }

    // Callback runs on the main thread
    public void register(String phone, String password, String realName, String idCard, final RegisterCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("password", password);
            body.put("realName", realName);
            body.put("idCard", idCard);
        } catch (JSONException e) {
            LogUtil.logDebug(TAG, String.valueOf(e));
        }
        HttpTransport.getInstance().requestAsync(getServer() + "/register", body.toString(), new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                int code = -1;
                String msg = response.getMessage();
                int data = 0;
                if (response.getStatusCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.getContent());
                        code = json.optInt("code", -1);
                        msg = json.optString("msg");
                        data = json.optInt("data");
                    } catch (JSONException e) {
                        msg = String.valueOf(e);
                    }
                }
                LogUtil.logDebug(TAG, "register -> " + code + " " + msg);
                callback.onResponse(code, msg, data);
            }
        }, "application/json; charset=utf-8");
    }

    public interface RegisterCallback {
        void onResponse(int code, String msg, int data);
    }
}
