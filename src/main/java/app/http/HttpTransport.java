/*
 * Keeps one lazily created OkHttpClient built with HttpConfig's timeouts and sends every request
 * through execute. execute adds HttpConfig's headers and copies the OkHttp response into an
 * HttpResponse. get throws on failure, while post turns any failure into an HttpResponse that
 * carries only the exception text. requestAsync does the same on TaskExecutor's pool and then
 * hands the result to the main thread.
 */
package app.http;

import app.assets.secure.ThreadUtils;
import app.executor.TaskExecutor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

// Sends the SDK's HTTP requests over OkHttp with the timeouts and headers of HttpConfig.
public class HttpTransport {

    private static HttpTransport instance;

    /**
     * Read once in the constructor for the timeouts, and again on every request for the headers.
     */
    private final HttpConfig config = new HttpConfig();
    private final OkHttpClient client;

    private HttpTransport() {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpTransport getInstance() {
        if (instance == null) {
            instance = new HttpTransport();
        }
        return instance;
    }

    // A GET with the params added to the query.
    public HttpResponse get(String url, Map<String, String> params) throws Exception {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, and get passes it on to
        // its caller.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter percent-encodes both the name and the value; a null params map
                // adds nothing.
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).get());
    }

    public HttpResponse post(String url, RequestBody body) {
        try {
            return execute(new Request.Builder().url(url).post(body));
        } catch (Exception e) {
            return failure(e);
        }
    }

    // On a background thread: a POST of the JSON with the given content type, or a GET when there is no JSON.
    // The callback runs on the main thread.
    public void requestAsync(final String url, final String json, final HttpClient.HttpCallback callback, final String contentType) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse result;
                try {
                    Request.Builder builder = new Request.Builder().url(url);
                    // A null json leaves the builder's default GET. An empty string still sends a
                    // POST with an empty body.
                    if (json != null) {
                        builder.post(RequestBody.create(MediaType.parse(contentType), json));
                    }
                    result = execute(builder);
                } catch (Exception e) {
                    result = failure(e);
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final HttpResponse response = result;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the request still runs, and its result is dropped.
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
            }
        });
    }

    private HttpResponse execute(Request.Builder builder) throws IOException {
        // header replaces any header of the same name already on the builder, so the config values
        // win.
        for (Map.Entry<String, String> header : config.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        long start = System.currentTimeMillis();
        // The body is read fully into memory inside the try, before try-with-resources closes the
        // response.
        try (Response response = client.newCall(builder.build()).execute()) {
            HttpResponse result = new HttpResponse();
            result.setStatusCode(response.code());
            result.setMessage(response.message());
            ResponseBody body = response.body();
            // A missing body becomes an empty array, so the content is an empty string.
            byte[] bytes = body != null ? body.bytes() : new byte[0];
            result.setBody(bytes);
            result.setContent(new String(bytes, StandardCharsets.UTF_8));
            // Milliseconds from sending the call until the body has been read.
            result.duration = System.currentTimeMillis() - start;
            return result;
        }
    }

    /**
     * Sets only the message and no status code; callers such as ApiClient treat anything but 200
     * as a failure.
     */
    private static HttpResponse failure(Exception e) {
        HttpResponse result = new HttpResponse();
        result.setMessage(String.valueOf(e));
        return result;
    }
}
