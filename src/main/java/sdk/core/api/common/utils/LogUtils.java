package sdk.core.api.common.utils;

import app.assets.secure.LogUtil;

public class LogUtils {

    public static void d(String tag, String message) {
        LogUtil.logDebug(tag, message);
    }
}
