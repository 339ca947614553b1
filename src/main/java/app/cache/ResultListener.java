package app.cache;

import java.util.HashMap;

/**
 * Callback that receives a status code, body text, action string and parameter map together.
 */
public interface ResultListener {
    void onResult(int statusCode, String body, String action, HashMap<String, Object> params);
}
