/*
 * Collects device facts: an Android ID, screen size, a local IP address and the MAC address of its
 * interface, phone identifiers and display cutout data. The static methods keep no shared state.
 * Only getMacAddress builds on another method here: it looks up the interface that owns the
 * address getLocalIpAddress picks. Setting keys, service names and permission names are decoded at
 * call time. Most failures come back as an empty string, null, a zero size or a decoded default,
 * not as an exception.
 */
package app.assets.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.display.cutout.DisplayCutoutHelper;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceUtils {

    /**
     * Reads a secure setting under a decoded key and returns the platform's value unchanged.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                StringDecoder.decryptString(new byte[] {}, 111));
    }

    /**
     * Sizes are in pixels. An Activity gives the visible frame of its window, which can be smaller
     * than the display; any other context uses the default display's metrics.
     */
    public static DisplayInfo getScreenSize(Context context) {
        int width = 0;
        int height = 0;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            width = outRect.width();
            height = outRect.height();
        } else {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(XorStringDecoder.decode(new byte[] {}, 15));
            // If the decoded service lookup yields no WindowManager, width and height stay 0 and
            // the result is a 0 by 0 DisplayInfo.
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
        }
        return new DisplayInfo(width, height);
    }

    /**
     * Get IP Address
     */
    public static InetAddress getLocalIpAddress() {

        // Returns the first address, in interface order, that is not loopback and whose host text
        // lacks a decoded substring. Returns null when none qualifies or when the interfaces
        // cannot be listed.
        InetAddress inetAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    inetAddress = addresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress()
                            .contains(StringDecoder.decryptString(new byte[] {},
                                    27))) {
                        break;
                    } else {// loopback or filtered address, skip it
                        // Clearing here keeps a skipped address from being returned when an
                        // interface runs out of addresses.
                        inetAddress = null;
                    }
                }
                if (null != inetAddress) {
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return inetAddress;
    }

    /**
     * Picks between two decoded labels: the first when DeviceInfo reports a large screen, the
     * second otherwise.
     */
    public static String getDeviceType(Context context) {
        return DeviceInfo.isLargeScreen(context) ? StringDecoder.decryptString(new byte[] {}, 158)
                : StringDecoder.decryptString(new byte[] {}, 166);
    }

    /**
     * Delegates to DisplayCutoutHelper and lets its reflection exceptions reach the caller.
     */
    public static boolean hasNotch(Activity activity)
            throws IllegalAccessException, InvocationTargetException {
        return DisplayCutoutHelper.hasNotch(activity);
    }

    /**
     * Yields an empty string unless the API level is at most P and the decoded permission is
     * granted. Any exception inside the lookup is dropped, keeping whatever value was last set.
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        String imei = "";
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion <= Build.VERSION_CODES.P) {
            if ((ContextCompat.checkSelfPermission(context, XorStringDecoder.decode(new byte[] {},
                    166)) == PackageManager.PERMISSION_GRANTED)) {


                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(StringDecoder.decryptString(new byte[] {}, 223));
                    if (telephonyManager.getDeviceId() != null)
                        imei = telephonyManager.getDeviceId();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (telephonyManager.getDeviceId() != null)
                            imei = telephonyManager.getDeviceId();

                    } else {
                        // From O on, the IMEI is preferred with the MEID as fallback, replacing
                        // the value read above; below O the device ID stays.
                        imei = telephonyManager.getImei() != null ? telephonyManager.getImei()
                                : telephonyManager.getMeid();
                    }

                } catch (Exception e) {
                }
            }
        }
        return imei;
    }

    public static String getMacAddress() {
        // The decoded default is returned when anything below throws, for example when no local
        // address was found and the interface lookup fails.
        String strMacAddr = StringDecoder.decryptString(new byte[] {}, 17);
        try {
            byte[] macAddr = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (int addrByteNum = 0; addrByteNum < macAddr.length; addrByteNum++) {
                if (addrByteNum != 0) {
                    buf.append(':');
                }
                // Masking turns a negative byte into 0 to 255, and single digits get a leading
                // zero, so {0x0A, 0xFF} becomes "0A:FF" after upper-casing.
                int macByteInt = macAddr[addrByteNum] & 0xFF;
                String macByteStr = Integer.toHexString(macByteInt);
                if (macByteStr.length() == 1) {
                    macByteStr = "0"
                            + macByteStr;
                }
                buf.append(macByteStr);
            }
            strMacAddr = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        return strMacAddr;
    }

    /**
     * Uses the same gate as getImei: API level at most P and the decoded permission granted, else
     * an empty string. A null subscriber ID or a thrown exception also gives an empty string.
     */
    @SuppressLint("HardwareIds")
    public static String getImsi(Context context) {
        String imsi;
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        if (apiVersion <= Build.VERSION_CODES.P) {
            if ((ContextCompat.checkSelfPermission(context, StringDecoder.decryptString(new byte[] {},
                    216)) == PackageManager.PERMISSION_GRANTED)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(StringDecoder.decryptString(new byte[] {}, 234));
                    if (telephonyManager.getSubscriberId() != null)
                        imsi = telephonyManager.getSubscriberId();
                    else {
                        imsi = "";
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                    imsi = "";
                }
            } else {
                imsi = "";
            }
        } else {
            imsi = "";
        }

        return imsi;
    }

    /**
     * Delegates to DisplayCutoutHelper, passing its reflection exceptions through.
     */
    public static Rect getSafeInsetRect(Activity activity) throws IllegalAccessException,
            InvocationTargetException {
        return DisplayCutoutHelper.getSafeInsetRect(activity);
    }
}
