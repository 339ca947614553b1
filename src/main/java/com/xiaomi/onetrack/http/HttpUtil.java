/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a String, or null
 * when the exchange fails. postBytes writes a raw byte array under a fixed set of headers taken
 * from ConfigManager, AppContext and NetworkUtils. submit and postFormSigned, and likewise fetch,
 * fetchWithParams and fetchWithParamsSigned, all end in request, which turns a parameter map into
 * a query via buildQuery and either appends it to the URL or writes it as the body, depending on
 * the method string. buildQuery can append a digest from signParams, and isReachable probes a URL
 * while following redirects by hand.
 */
package com.xiaomi.onetrack.http;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.text.TextUtils;

import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.crypto.Digests;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.ByteEncoder;
import com.xiaomi.onetrack.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    public static final String KEY_CODE        = XorStringDecoder.decode(new byte[] {}, 89);
    public static final String KEY_MSG       = StringDecoder.decryptString(new byte[] {}, 155);
    public static final String KEY_DATA    = StringDecoder.decryptString(new byte[] {}, 237);
    public static final String KEY_RESULT       = XorStringDecoder.decode(new byte[] {}, 143);
    public static final String KEY_STATUS     = StringDecoder.decryptString(new byte[] {}, 160);
    /**
     * Both timeouts are in milliseconds (10 s to connect, 15 s per read) and are applied to every
     * connection opened in this class, including each hop of isReachable.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT    = 15000;
    /**
     * isReachable checks this before opening each connection, so at most three redirects are
     * followed; a fourth 3xx answer makes it return true.
     */
    private static final int MAX_REDIRECTS  = 3;
    private static final String HEADER_NAME       = XorStringDecoder.decode(new byte[] {}, 130);
    private static final String HEADER_VALUE         = StringDecoder.decryptString(new byte[] {}, 24);
    private static final String FIELD_NAME           = XorStringDecoder.decode(new byte[] {}, 106);
    private static final String FIELD_VALUE           = XorStringDecoder.decode(new byte[] {}, 63);
    private static final String EXTRA_NAME        = StringDecoder.decryptString(new byte[] {}, 9);
    private static final String EXTRA_VALUE  = XorStringDecoder.decode(new byte[] {}, 59);
    private static String TAG = StringDecoder.decryptString(new byte[] {}, 68);

    /**
     * All members are static, so the private constructor only prevents instances.
     */
    private HttpUtil() { }

    /**
     * The length is read before the try block, so a null array throws NullPointerException to the
     * caller. Inside the try, only IOException is caught and turned into a null result; other
     * runtime errors, such as ConfigManager returning fewer than two app ids, propagate after the
     * finally block has cleaned up.
     */
    public static String postBytes(String api, byte[] datas) throws IOException {
        Logger.debug(TAG, StringDecoder.decryptString(new byte[] {}, 172) + api + XorStringDecoder.decode(new byte[] {}, 123)
                + datas.length);
        InputStream is = null;
        OutputStream outputStream = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection)new URL(api).openConnection();
            // 3、设置连接相关配置
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            con.setDoOutput(true);
            con.setRequestMethod(StringDecoder.decryptString(new byte[] {}, 120));
            con.setRequestProperty(XorStringDecoder.decode(new byte[] {}, 202), StringDecoder.decryptString(new byte[] {}, 53));
            String appID = ConfigManager.getInstance().getAppIds()[1];
            con.setRequestProperty(XorStringDecoder.decode(new byte[] {}, 122), appID);
            con.setRequestProperty(XorStringDecoder.decode(new byte[] {}, 177), Long.toString(System.currentTimeMillis()));
            con.setRequestProperty(
                    StringDecoder.decryptString(new byte[] {}, 159),
                    NetworkUtils.getNetworkType(AppContext.getContext())
                            .toString());
            con.setRequestProperty(XorStringDecoder.decode(new byte[] {}, 247), AppContext.getAppVersion());
            con.setRequestProperty(StringDecoder.decryptString(new byte[] {}, 13), StringDecoder.decryptString(new byte[] {}, 125));
            Logger.debug(TAG, XorStringDecoder.decode(new byte[] {}, 9) + appID);
            // Every request property must be set before this call, because opening the output
            // stream connects and later setRequestProperty calls would throw
            // IllegalStateException.
            outputStream = con.getOutputStream();
            outputStream.write(datas, 0, datas.length);
            outputStream.flush();
            // For status codes of 400 and above, HttpURLConnection makes getInputStream throw, so
            // error responses end in the catch block and return null rather than an error body.
            int responseCode = con.getResponseCode();
            is = con.getInputStream();
            byte[] result = ByteEncoder.readBytes(is);
            Logger.debug(TAG, String.format(StringDecoder.decryptString(new byte[] {}, 172), api, responseCode));
            // 7、 解析数据
            return new String(result, StringDecoder.decryptString(new byte[] {}, 33));
        } catch (IOException e) {
            Logger.error(TAG, String.format(XorStringDecoder.decode(new byte[] {}, 163), api, e.getMessage()));
        } finally {
            // These run on success and failure alike; the return value has already been built, so
            // closing cannot change it.
            ByteEncoder.closeQuietly(is);
            ByteEncoder.closeQuietly(outputStream);
            ByteEncoder.disconnect(con);
        }
        return null;
    }

    /**
     * Always signs the parameters, so the query gets the extra signature pair from buildQuery.
     */
    public static String submit(String api, Map<String, String> params) throws IOException {
        return postFormSigned(api, params, true);
    }

    public static String postFormSigned(String api, Map<String, String> params, boolean signParams)
            throws IOException {
        return request(StringDecoder.decryptString(new byte[] {}, 94), api, params, signParams);
    }

    /**
     * Passing null params makes request skip buildQuery entirely, so the URL is used unchanged and
     * the signing flag has no effect.
     */
    public static String fetch(String api) throws IOException {
        return fetchWithParamsSigned(api, null, false);
    }

    public static String fetchWithParams(String api, Map<String, String> params)
            throws IOException {
        return fetchWithParamsSigned(api, params, true);
    }

    public static String fetchWithParamsSigned(String api, Map<String, String> params,
            boolean signParams) throws IOException {
        return request(XorStringDecoder.decode(new byte[] {}, 99), api, params, signParams);
    }

    /**
     * Catches every Exception, so although the public callers declare IOException, no failure
     * reaches them; they get null instead.
     */
    private static String request(String method, String api, Map<String, String> params, boolean signParams) {
        InputStream is = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            String url = api;
            // A null map yields no query, but an empty map yields an empty string (or just the
            // signature pair when signing), which still counts as non-null for the branches below.
            String query = params == null ? null : buildQuery(params, signParams);
            // Only for this method string is the query joined to the URL; for the other one it is
            // sent as the body instead.
            if (XorStringDecoder.decode(new byte[] {}, 0).equals(method) && query != null) {
                url = api + StringDecoder.decryptString(new byte[] {}, 62) + query;
            }
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // If the method matches neither constant, or the body branch has no query,
            // setRequestMethod is never called and HttpURLConnection keeps its default of GET.
            if (XorStringDecoder.decode(new byte[] {}, 14).equals(method)) {
                connection.setRequestMethod(StringDecoder.decryptString(new byte[] {}, 238));
            } else if (XorStringDecoder.decode(new byte[] {}, 67).equals(method) && query != null) {
                connection.setRequestMethod(XorStringDecoder.decode(new byte[] {}, 194));
                connection.setRequestProperty(StringDecoder.decryptString(new byte[] {}, 91),
                        StringDecoder.decryptString(new byte[] {}, 98));
                connection.setDoOutput(true);

                // An unsupported charset name here throws UnsupportedEncodingException, which the
                // generic catch below turns into a null result.
                byte[] data = query.getBytes(StringDecoder.decryptString(new byte[] {}, 84));
                outputStream = connection.getOutputStream();
                outputStream.write(data, 0, data.length);
                outputStream.flush();
            }
            int responseCode = connection.getResponseCode();
            is = connection.getInputStream();
            byte[] result = ByteEncoder.readBytes(is);
            Logger.debug(TAG, String.format(XorStringDecoder.decode(new byte[] {}, 161), api, responseCode));
            return new String(result, StringDecoder.decryptString(new byte[] {}, 196));
        } catch (Exception e) {
            Logger.error(TAG, XorStringDecoder.decode(new byte[] {}, 238), e);
        } finally {
            ByteEncoder.closeQuietly(is);
            ByteEncoder.closeQuietly(outputStream);
            ByteEncoder.disconnect(connection);
        }
        return null;
    }

    /**
     * Pairs follow the map's own iteration order, while the signature is independent of that order
     * because signParams sorts the keys. A separator is added only when the builder is already
     * non-empty, so there is none before the first pair. If encoding fails part-way, the partly
     * built query is still returned.
     */
    private static String buildQuery(Map<String, String> params, boolean signParams) {
        StringBuilder body = new StringBuilder();
        try {
            for (Iterator<Map.Entry<String, String>> iterator = params
                    .entrySet()
                    .iterator(); iterator.hasNext();) {
                Map.Entry<String, String> entry = iterator.next();
                // Entries with a null or empty key are dropped here, matching signParams, which
                // skips the same keys, so the body and the signature cover the same pairs.
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append(XorStringDecoder.decode(new byte[] {}, 34));
                }
                body.append(URLEncoder.encode(entry.getKey(), XorStringDecoder.decode(new byte[] {}, 222)));
                body.append(StringDecoder.decryptString(new byte[] {}, 36));
                body.append(
                        URLEncoder.encode(
                                entry.getValue() == null ? XorStringDecoder.decode(new byte[] {}, 254)
                                        : entry.getValue(),
                                XorStringDecoder.decode(new byte[] {}, 146)));
            }
            // The signature is computed over the whole original map, not over the encoded body,
            // and is appended as one more pair after all others.
            if (signParams) {
                String sign = signParams(params);
                if (body.length() > 0) {
                    body.append(XorStringDecoder.decode(new byte[] {}, 250));
                }
                body.append(URLEncoder.encode(XorStringDecoder.decode(new byte[] {}, 121), XorStringDecoder.decode(new byte[] {}, 202)));
                body.append(XorStringDecoder.decode(new byte[] {}, 178));
                body.append(URLEncoder.encode(sign, StringDecoder.decryptString(new byte[] {}, 33)));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, XorStringDecoder.decode(new byte[] {}, 41));
        }
        return body.toString();
    }

    /**
     * Sorts the keys in String natural order (case-sensitive), then concatenates each key directly
     * followed by its value, with no separator, and appends a fixed suffix before hashing. For
     * example, {b=2, a=1} gives a1b2 followed by the suffix, the same for any map order. A null
     * map hashes only the suffix.
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append(key);
                sb.append(params.get(key));
            }
        }
        sb.append(XorStringDecoder.decode(new byte[] {}, 51));
        return Digests.hashStringToHex(sb.toString());
    }

    /**
     * 判断URL是否可访问。
     */
    public static boolean isReachable(String path) {
        // A null or empty path is treated as reachable without any network call.
        if (TextUtils.isEmpty(path)) {
            Logger.debug(TAG, XorStringDecoder.decode(new byte[] {}, 232));
            return true;
        }
        int count = 0;
        String redirectedUrl = path;
        int code = 0;
        HttpURLConnection conn = null;
        try {
            while (true) {
                // 重定向次数达到上限
                if (count >= MAX_REDIRECTS) {
                    Logger.debug(TAG, StringDecoder.decryptString(new byte[] {}, 17));
                    return true;
                }
                // code still holds the previous response's status; on the first pass it is 0, so
                // the original path is used, and after a 3xx the next URL comes from the previous
                // connection's header.
                if ((code / 100) == 3) {
                    count++;
                    // If the header is missing or relative, constructing the URL below throws and
                    // the generic catch returns false.
                    redirectedUrl = conn.getHeaderField(StringDecoder.decryptString(new byte[] {}, 214));
                    Logger.debug(TAG, StringDecoder.decryptString(new byte[] {}, 201) + redirectedUrl);
                }
                URL url = new URL(redirectedUrl);
                conn = (HttpURLConnection)url.openConnection();
                // Redirects are followed manually so that each hop is counted against
                // MAX_REDIRECTS and its target can be read.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(StringDecoder.decryptString(new byte[] {}, 104));
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                // 判断 code 是否为重定向
                code = conn.getResponseCode();
                Logger.debug(TAG, XorStringDecoder.decode(new byte[] {}, 186) + redirectedUrl + XorStringDecoder.decode(new byte[] {}, 93) + code);
                // 状态码为5xx或3xx
                if (code / 100 == 5 || code / 100 == 3) {
                    if (code / 100 == 5) {
                        return false;
                    }
                    continue;
                } else {
                    return true;
                }
            }
        } catch (ProtocolException e) {
            // A ProtocolException whose message contains a fixed marker counts as reachable; any
            // other ProtocolException, including one without a message, gives false.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage()
                                                        .contains(XorStringDecoder.decode(new byte[] {}, 105))) {
                Logger.debug(TAG, StringDecoder.decryptString(new byte[] {}, 9));
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.error(TAG, XorStringDecoder.decode(new byte[] {}, 209) + e.getMessage());
            return false;
        } finally {
            // Only the last connection opened is disconnected here, and any error from that call
            // is swallowed so it cannot replace the result.
            try {
                ByteEncoder.disconnect(conn);
            } catch (Exception ex) {
                // ignore exception
            }
        }
    }
}
