package adview.nativead.gif;

import ad.manager.AdRequest;
import app.assets.secure.DeviceUtils;
import app.telemetry.AppContext;

// The request of the native ad view being built (BaseNativeAdView sets it before the view lays itself out):
// its parameters as NativeAdView and BannerTemplateView read them.
public class AdUtil {

    public static AdRequest request;

    public static void setRequest(AdRequest adRequest) {
        request = adRequest;
    }

    public static String getAdType() {
        return request.getAdType();
    }

    // A size of the ad's box in pixels, as text: "0" when the request has none.
    public static String getConfigValue(String key) {
        return String.valueOf(Math.max(0, request.getInt(key)));
    }

    public static String getJsonString(String key) {
        return request.getString(key);
    }

    public static String getOrientation() {
        return request.getString("orientation");
    }

    public static int getAdId() {
        return request.getId();
    }

    // The style's name (AdRequest.getStyle() reads it as a number).
    public static String getStyle() {
        return request.getString("style");
    }

    public static String getDeviceType() {
        return DeviceUtils.getDeviceType(AppContext.getInstance().getContext());
    }

    // The ad can't be shown as asked: the request fails.
    public static void showMessage(String stage, String msg, String code, String detail) {
        request.onError(stage, msg, code, detail);
    }

    // Writes a value the view worked out (its size) back to the request.
    public static void setProperty(String key, String value) {
        request.addParam(key, value);
    }
}
