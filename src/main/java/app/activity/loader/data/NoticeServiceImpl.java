package app.activity.loader.data;

import app.assets.modules.lifecycle.ModuleLifecycle;
import app.assets.secure.LogUtil;
import app.http.HttpClient;
import app.http.HttpTransport;
import app.http.HttpResponse;

import android.content.Context;
import android.text.TextUtils;

// The notice module: once the SDK starts (after privacy consent) it asks the notice server for the game's
// notices and hands the answer to NoticeDialog, which shows them by their rules. The server's address is not
// in the tree: it comes from the system property notice.server (none set: no request).
public class NoticeServiceImpl implements ModuleLifecycle {

    private static final String TAG = "NoticeServiceImpl";

    @Override
    public void initSdk(Context context) {
        String url = System.getProperty("notice.server", "");
        if (TextUtils.isEmpty(url)) {
            LogUtil.logDebug(TAG, "no notice server set");
            return;
        }
        HttpTransport.getInstance().requestAsync(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    NoticeDialog.getInstance().handleResponse(response.getContent());
                } else {
                    LogUtil.logDebug(TAG, "notices not fetched: " + response);
                }
            }
        }, null);
    }
}
