package app.ads;

import java.util.HashMap;

// The ad settings of this start: the hide-ad flag and the parameters the game was opened with by a deep link.
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private int hideAdFlag;
    private final HashMap<String, String> deeplinkParams = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    // 1: no ads are shown. Nothing in the tree sets it (no deep-link parameter or setting names it), so it stays 0.
    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public HashMap<String, String> getDeeplinkParams() {
        synchronized (deeplinkParams) {
            return new HashMap<>(deeplinkParams);
        }
    }

    public void setDeeplinkParams(HashMap<String, String> params) {
        synchronized (deeplinkParams) {
            deeplinkParams.putAll(params);
        }
    }
}
