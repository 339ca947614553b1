/*
 * Sends GET and POST requests through the shared HttpTransport and returns its HttpResponse. The
 * post methods wrap the text in an okhttp RequestBody with a media type and pass it to execute,
 * which logs the URL and body before posting. requestAsync runs postJson on the TaskExecutor
 * thread and then hands the result to the callback on the main thread.
 */
package app.http;

import app.assets.secure.ThreadUtils;
import app.executor.TaskExecutor;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.util.Log;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpClient {

    public HttpClient() {
        new HttpConfig();
        init();
    }

    public final void init() {
        // Calls getInstance only for its side effect; the returned transport is not kept.
        HttpTransport.getInstance();
    }


    public HttpResponse get(String url) {
        return getWithParams(url, null);
    }

    public HttpResponse getWithParams(String url, Map<String, String> params) {
        // Any exception from the transport is swallowed, and a fresh HttpResponse is returned
        // instead of throwing. Its defaults are status 500 and empty message and content.
        try {
            return HttpTransport.getInstance().get(url, params);
        } catch (Exception e) {
        }
        return new HttpResponse();
    }

    public HttpResponse post(String url, String content) {
        RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse(StringDecoder.decryptString(new byte[]{}, 43)), content);
        return execute(url, requestBody);
    }


    public final HttpResponse execute(String url, RequestBody requestBody) {
        Log.i(XorStringDecoder.decode(new byte[]{}, 34), StringDecoder.decryptString(new byte[]{}, 231) + url + StringDecoder.decryptString(new byte[]{}, 159) + requestBody.toString());
        return  HttpTransport.getInstance().post(url, requestBody);
    }
    public HttpResponse postJson(String url, String jsonStr) {
        RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse(StringDecoder.decryptString(new byte[]{}, 106)), jsonStr);

        return execute(url, requestBody);
    }

    public void requestAsync(final String url, final String jsonStr,final HttpCallback callback) {

        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The blocking POST runs on the executor thread; only the callback delivery moves
                // to the main thread.
                final HttpResponse response = postJson(url, jsonStr);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
            }
        });
    }

    public static interface HttpCallback {
        void onResponse(HttpResponse httpResponse);
    }

}
