/*
 * Gathers device identifiers (IMEI lists, IMSI values, serial, ROM name, user agent, region,
 * advertising ID) and hardware facts such as screen size and external storage, largely through
 * reflective handles resolved once in the static initializers. Most getters check a static cache
 * field first, compute on a miss and store only non-empty results, so a failed lookup is retried
 * on the next call; loadImeiList differs and caches even a null result. The hashed getters build
 * on the plain getters and cache their own digests. The nested RomInfo resolves the ROM name and a
 * package signature match, and GAIDClient binds a service and reads from it through raw Binder
 * transactions.
 */
package com.xiaomi.onetrack.util;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.Digests;
import com.xiaomi.onetrack.event.AppContext;
import com.xiaomi.onetrack.util.oaid.OaidProvider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备工具类
 */
public class DeviceUtil {
    /**
     * Together with SERIAL_MIN_LENGTH this bounds the length accepted by isValidImsi to 6 through
     * 15 characters inclusive.
     */
    public static final int IMEI_MAX_LENGTH = 15;
    public static final int SERIAL_MIN_LENGTH = 6;
    private static final String PLACEHOLDER_A = null;
    private static final String PLACEHOLDER_B = null;
    /**
     * Exact lengths required by isValidImei15 and isValidImei14; the two reflective list sources
     * are each checked against a different one of these.
     */
    private static final int IMEI_LENGTH = 15;
    private static final int MEID_LENGTH = 14;
    /**
     * Written by loadImeiList only after cachedImeiList is set, so because the flag is volatile a
     * thread that reads true also sees that list, which may be null when collection found nothing.
     */
    private static volatile boolean imeiCollected = false;
    /**
     * First and second entries of the sorted list from loadImeiList; imei2 stays null when fewer
     * than two entries were collected.
     */
    private static volatile String imei1;
    private static volatile String imei2;
    private static volatile List<String> cachedImeiList;
    /**
     * Filled by getImeiListJellyMR1 as a side effect, from a different source and length check
     * than imei1; serialNumber is written by both getSerial and getSerialNumber.
     */
    private static String imei;
    private static String serialNumber;

    private static String cachedRomValue;
    private static String cachedUserAgent;
    private static String cachedRegion;
    private static String cachedGaid;
    
    /**
     * Digest caches per source value: the C fields hold Digests.hashStringToHex results, the D
     * fields Digests.digestStringToHex and the E fields Digests.digestStringToHexAlt, each filled
     * by its getter once the source is non-empty.
     */
    private static String imeiHashC;
    private static String serialHashC;
    private static String imei1HashC;
    private static String imei2HashC;
    private static String imei1HashD;
    private static String imei2HashD;
    private static String imeiHashD;
    private static String serialHashE;
    private static String imeiHashE;
    private static String imei1HashE;
    private static String imei2HashE;
    
    /**
     * Boxed so that null means not yet computed; once isSignatureMatch fills it, a false result is
     * cached as well.
     */
    private static Boolean signatureMatch = null;

    /**
     * Handle to a static one-argument string lookup; readProperty invokes it and returns null
     * while it is unresolved.
     */
    private static Method propertyGetMethod = null;
    static {
        // A failure here is only logged and leaves propertyGetMethod null, so loading this class
        // does not fail because of it.
        try {
            Class<?> propertyClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 159));
            propertyGetMethod = propertyClass.getMethod(StringDecoder.decryptString(new byte[]{}, 16), String.class);
        } catch (Throwable error) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 56), StringDecoder.decryptString(new byte[]{}, 119) + error.getMessage());
        }
    }

    /**
     * Receiver for the reflective list and index methods, obtained from a static no-argument
     * factory; stays null when that lookup fails.
     */
    private static Object serviceInstance = null;
    private static Method getImeiListMethod = null;
    private static Method getImeiListFallbackMethod = null;
    private static Method getImeiByIndexMethod = null;
    private static Method getImeiBySlotMethod = null;
    static {
        // These steps share one try and run in order, so a failure at any step leaves that handle
        // and every later handle in this try null; each caller tests its handle for null before
        // use.
        try {
            Class<?> serviceClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 197));
            serviceInstance = serviceClass.getMethod(StringDecoder.decryptString(new byte[]{78, 70, 69, 108, 89, 81, 82, 105, 65, 51, 89, 97, 98, 103, 61, 61, 10}, 83)).invoke(null);
            getImeiListMethod = serviceClass.getMethod(XorStringDecoder.decode(new byte[]{}, 154));
            getImeiListFallbackMethod = serviceClass.getMethod(StringDecoder.decryptString(new byte[]{121, 54, 55, 97, 108, 47, 75, 98, 47, 55, 80, 97, 113, 100, 48, 61, 10}, 172));
            getImeiByIndexMethod = serviceClass.getMethod(XorStringDecoder.decode(new byte[]{}, 12), int.class);
        } catch (Throwable error) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 101), XorStringDecoder.decode(new byte[]{}, 145) + error.getMessage());
        }

        // Kept in its own try so a failure above does not prevent it; below Lollipop it stays
        // null, which makes getImeiList return null.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> telephonyManagerClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 194));
                getImeiBySlotMethod = telephonyManagerClass.getMethod(XorStringDecoder.decode(new byte[]{}, 240), int.class);
            }
        } catch (Throwable error) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 142), StringDecoder.decryptString(new byte[]{}, 142) + error.getMessage());
        }
    }

    private static final String FALLBACK_VALUE = StringDecoder.decryptString(new byte[]{}, 63);

    /**
     * On a cache miss this runs getImeiListJellyMR1, which writes imei as a side effect; if that
     * leaves it empty the result is "" and the lookup is repeated on the next call.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        } else {
            getImeiListJellyMR1(context);
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        return "";
    }

    private static List<String> getImeiList(Context context) {
        // Without the slot method the result is null, so loadImeiList gets nothing from this
        // source.
        if (getImeiBySlotMethod != null) {
            try {
                List<String> imeiList = new ArrayList<>();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorStringDecoder.decode(new byte[]{}, 99));
                // Slot 0 is always read; slot 1 only on devices isSpecialDevice accepts, and each
                // value failing the 15-character check is dropped, so the returned list may be
                // empty.
                String imei1Temp = (String) getImeiBySlotMethod.invoke(telephonyManager, 0);
                if (isValidImei15(imei1Temp)) {
                    imeiList.add(imei1Temp);
                }
                if (isSpecialDevice()) {
                    String imei2Temp = (String) getImeiBySlotMethod.invoke(telephonyManager, 1);
                    if (isValidImei15(imei2Temp)) {
                        imeiList.add(imei2Temp);
                    }
                }
                return imeiList;
            } catch (Exception error) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 95), XorStringDecoder.decode(new byte[]{}, 227) + error.getMessage());
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static List<String> getImeiListLegacy(Context context) {
        // Telephony managers come from static factory methods on a reflectively loaded class, not
        // from the Context, so the context argument is not used here.
        try {
            List<String> imeiList = new ArrayList<>();
            Class<?> telephonyManagerClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 90));
            // Single-SIM devices call a no-argument factory; dual-SIM devices call a per-slot
            // factory with indices 0 and 1.
            if (!isSpecialDevice()) {
                TelephonyManager telephonyManager = (TelephonyManager) telephonyManagerClass.getMethod(XorStringDecoder.decode(new byte[]{}, 209)).invoke(null);
                String imei1Temp = telephonyManager.getDeviceId();
                if (isValidImei15(imei1Temp)) {
                    imeiList.add(imei1Temp);
                }
                return imeiList;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) telephonyManagerClass.getMethod(XorStringDecoder.decode(new byte[]{}, 24), int.class).invoke(null, 0);
                String imei1Temp = telephonyManager.getDeviceId();
                telephonyManager = (TelephonyManager) telephonyManagerClass.getMethod(XorStringDecoder.decode(new byte[]{}, 109), int.class).invoke(null, 1);
                String imei2Temp = telephonyManager.getDeviceId();

                // Both slots are read before validation, and each valid value is added in slot
                // order.
                if (isValidImei15(imei1Temp)) {
                    imeiList.add(imei1Temp);
                }
                if (isValidImei15(imei2Temp)) {
                    imeiList.add(imei2Temp);
                }
                return imeiList;
            }
        } catch (Throwable error) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 79), XorStringDecoder.decode(new byte[]{}, 152) + error.getMessage());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static List<String> getImeiListJellyMR1(Context context) {
        // Without the phone state permission the method returns null and leaves imei unchanged.
        if (PermissionUtil.hasPhoneStatePermission(context)) {
            Method listMethod = getImeiListFallbackMethod;
            if (listMethod != null) {
                try {
                    List<String> imeiList = (List<String>) listMethod.invoke(serviceInstance);
                    // Accepted only when non-empty and every entry passes the 14-character check;
                    // after sorting, imei gets the entry that sorts first, e.g. entries "B" and
                    // "A" give "A".
                    if (imeiList != null && imeiList.size() > 0 && !containsInvalidImei14(imeiList)) {
                        Collections.sort(imeiList);
                        imei = imeiList.get(0);
                        return imeiList;
                    }
                } catch (Exception error) {
                    Logger.warn(StringDecoder.decryptString(new byte[]{}, 150), XorStringDecoder.decode(new byte[]{}, 166) + error.getMessage());
                }
            }
            // Reached when the list method is missing, throws or yields an invalid list; a single
            // TelephonyManager getter then supplies one value.
            try {
                Class<?> telephonyManagerClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 88));
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decryptString(new byte[]{}, 198));
                String imeiValue = null;
                // Oreo and later use one getter name, earlier levels another; a missing method
                // raises NoSuchMethodException, which the catch below logs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = telephonyManagerClass.getMethod(StringDecoder.decryptString(new byte[]{}, 48));
                    if (method != null) {
                        imeiValue = (String) method.invoke(telephonyManager);
                    }
                } else {
                    Method method = telephonyManagerClass.getMethod(StringDecoder.decryptString(new byte[]{105, 117, 43, 98, 51, 55, 114, 77, 112, 99, 97, 106, 54, 111, 52, 61, 10}, 237));
                    if (method != null) {
                        imeiValue = (String) method.invoke(telephonyManager);
                    }
                }

                // Only a 14-character value that passes the pattern check is cached in imei and
                // returned as a one-element list.
                if (isValidImei14(imeiValue)) {
                    List<String> imeiListTemp = new ArrayList<>();
                    imeiListTemp.add(imeiValue);
                    imei = imeiValue;
                    return imeiListTemp;
                }
            } catch (Throwable error) {
                Logger.warn(StringDecoder.decryptString(new byte[]{}, 185), StringDecoder.decryptString(new byte[]{}, 36) + error.getMessage());
            }
        }
        return null;
    }

    private static List<String> getImeiListFromMethod() {
        // Skipped on devices isEmulatorOld flags; the list is returned only when non-empty and
        // every entry passes the 15-character check, otherwise null so loadImeiList falls back to
        // per-slot reads.
        if (getImeiListMethod != null && !isEmulatorOld()) {
            try {
                List<String> imeiList = (List<String>) getImeiListMethod.invoke(serviceInstance);
                if (imeiList != null && imeiList.size() > 0 && !containsInvalidImei15(imeiList)) {
                    return imeiList;
                }
            } catch (Exception error) {
                Logger.warn(StringDecoder.decryptString(new byte[]{}, 72), XorStringDecoder.decode(new byte[]{}, 161) + error.getMessage());
            }
        }
        return null;
    }

    private static boolean isSpecialDevice() {
        // One property compared with a single expected value decides first; readProperty may
        // return null, which never equals it, so the check falls through to Build.DEVICE.
        if (StringDecoder.decryptString(new byte[]{}, 182).equals(readProperty(StringDecoder.decryptString(new byte[]{}, 74)))) {
            return true;
        } else {
            String device = Build.DEVICE;
            // Build.DEVICE is compared against seven fixed names; a match marks the device as
            // reading two slots.
            return StringDecoder.decryptString(new byte[]{}, 130).equals(device) ||
                    XorStringDecoder.decode(new byte[]{}, 147).equals(device) ||
                            XorStringDecoder.decode(new byte[]{}, 38).equals(device) ||
                            StringDecoder.decryptString(new byte[]{}, 94).equals(device) ||
                            StringDecoder.decryptString(new byte[]{}, 111).equals(device) ||
                            XorStringDecoder.decode(new byte[]{}, 107).equals(device) ||
                            XorStringDecoder.decode(new byte[]{}, 155).equals(device);
        }
    }

    private static boolean isValidImei15(String imei) {
        // Rejects null, any length other than 15 and any value matching the decoded pattern.
        return imei != null && imei.length() == IMEI_LENGTH && !imei.matches(StringDecoder.decryptString(new byte[]{}, 218));
    }

    private static boolean isValidImei14(String imei) {
        // Same rule as isValidImei15 with a length of 14 and its own pattern.
        return imei != null && imei.length() == MEID_LENGTH && !imei.matches(XorStringDecoder.decode(new byte[]{}, 6));
    }

    private static boolean containsInvalidImei15(List<String> list) {
        // Returns true at the first failing entry; an empty list yields false, so callers check
        // emptiness separately.
        for (String imei : list) {
            if (!isValidImei15(imei)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsInvalidImei14(List<String> list) {
        for (String imei : list) {
            if (!isValidImei14(imei)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static List<String> loadImeiList(Context context) {
        List<String> imeiList = null;
        // The permission check runs before the cache check, so losing the permission makes later
        // calls return null even after a successful collection.
        if (!PermissionUtil.hasPhoneStatePermission(context)) {
            return null;
        }
        // After the first run the cached result is returned without retrying, even when it was
        // null or empty.
        if (imeiCollected) {
            return cachedImeiList;
        }
        // The service list method is tried first, then per-slot TelephonyManager reads chosen by
        // SDK level.
        imeiList = getImeiListFromMethod();
        if (imeiList == null || imeiList.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imeiList = getImeiList(context);
            } else {
                imeiList = getImeiListLegacy(context);
            }
        }
        // The cache is written before the flag so a thread that sees imeiCollected true also sees
        // this list.
        cachedImeiList = imeiList;
        imeiCollected = true;
        if (imeiList != null && !imeiList.isEmpty()) {
            // The sort also reorders the list stored in cachedImeiList, since both refer to the
            // same object; imei1 becomes the entry that sorts first.
            Collections.sort(imeiList);
            imei1 = imeiList.get(0);
            if (imeiList.size() >= 2) {
                imei2 = imeiList.get(1);
            }
        }

        return imeiList;
    }

    /**
     * loadImeiList runs only while imei1 is empty, and once it has cached a result, further misses
     * return "" without new lookups.
     */
    public static String getImei1(Context context) {
        if (!TextUtils.isEmpty(imei1)) {
            return imei1;
        } else {
            loadImeiList(context);
            if (!TextUtils.isEmpty(imei1)) {
                return imei1;
            }
        }
        return "";
    }

    /**
     * Digests the first IMEI with Digests.hashStringToHex and caches it; with no first IMEI the
     * result is "" and nothing is cached.
     */
    public static String getImei1HashC(Context context) {
        if (!TextUtils.isEmpty(imei1HashC)) {
            return imei1HashC;
        } else {
            String imei1 = getImei1(context);
            if (!TextUtils.isEmpty(imei1)) {
                imei1HashC = Digests.hashStringToHex(imei1);
                return imei1HashC;
            }
        }
        return "";
    }

    /**
     * Same pattern as getImei1HashC using Digests.digestStringToHexAlt.
     */
    public static String getImei1HashE(Context context) {
        if (!TextUtils.isEmpty(imei1HashE)) {
            return imei1HashE;
        } else {
            String imei1 = getImei1(context);
            if (!TextUtils.isEmpty(imei1)) {
                imei1HashE = Digests.digestStringToHexAlt(imei1);
                return imei1HashE;
            }
        }
        return "";
    }

    /**
     * Same pattern as getImei1HashC using Digests.digestStringToHex.
     */
    public static String getImei1HashD(Context context) {
        if (!TextUtils.isEmpty(imei1HashD)) {
            return imei1HashD;
        } else {
            String imei1 = getImei1(context);
            if (!TextUtils.isEmpty(imei1)) {
                imei1HashD = Digests.digestStringToHex(imei1);
                return imei1HashD;
            }
        }
        return "";
    }

    /**
     * Gives "" whenever the collected list had fewer than two entries.
     */
    public static String getImei2(Context context) {
        if (!TextUtils.isEmpty(imei2)) {
            return imei2;
        } else {
            loadImeiList(context);
            if (!TextUtils.isEmpty(imei2)) {
                return imei2;
            }
        }
        return "";
    }

    /**
     * Digest of the second IMEI via Digests.hashStringToHex, cached only when that IMEI exists.
     */
    public static String getImei2HashC(Context context) {
        if (!TextUtils.isEmpty(imei2HashC)) {
            return imei2HashC;
        } else {
            String imei2 = getImei2(context);
            if (!TextUtils.isEmpty(imei2)) {
                imei2HashC = Digests.hashStringToHex(imei2);
                return imei2HashC;
            }
        }
        return "";
    }

    /**
     * Second-IMEI counterpart of getImei1HashE.
     */
    public static String getImei2HashE(Context context) {
        if (!TextUtils.isEmpty(imei2HashE)) {
            return imei2HashE;
        } else {
            String imei2 = getImei2(context);
            if (!TextUtils.isEmpty(imei2)) {
                imei2HashE = Digests.digestStringToHexAlt(imei2);
                return imei2HashE;
            }
        }
        return "";
    }

    /**
     * Second-IMEI counterpart of getImei1HashD.
     */
    public static String getImei2HashD(Context context) {
        if (!TextUtils.isEmpty(imei2HashD)) {
            return imei2HashD;
        } else {
            String imei2 = getImei2(context);
            if (!TextUtils.isEmpty(imei2)) {
                imei2HashD = Digests.digestStringToHex(imei2);
                return imei2HashD;
            }
        }
        return "";
    }

    public static List<String> getHashedImeiList(Context context) {
        // Entries come from loadImeiList, so the same permission check and one-time caching apply;
        // with nothing collected an empty list is returned.
        List<String> imeiList = loadImeiList(context);
        List<String> out = new ArrayList<>();
        if (imeiList != null && !imeiList.isEmpty()) {
            for (int i = 0; i < imeiList.size(); i++) {
                if (!TextUtils.isEmpty(imeiList.get(i))) {
                    // Each non-empty entry is hashed with Digests.hashStringToHex in list order.
                    out.add(i, Digests.hashStringToHex(imeiList.get(i)));
                }
            }
        }
        return out;
    }

    public static String getHashedImeiText(Context context) {
        try {
            // Draws on getImeiListJellyMR1, the 14-character source, not loadImeiList.
            List<String> imeiList = getImeiListJellyMR1(context);
            if (imeiList != null) {
                // Sorted with IdComparator, then each entry is replaced in place by
                // Digests.hashNonEmpty and the list is rendered with List.toString, e.g. two
                // entries give "[h1, h2]"; a null list or any failure yields "".
                Collections.sort(imeiList, new IdComparator());
                for (int i = 0; i < imeiList.size(); i++) {
                    imeiList.set(i, Digests.hashNonEmpty(imeiList.get(i)));
                }
                return imeiList.toString();
            }
        } catch (Throwable error) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 125), StringDecoder.decryptString(new byte[]{}, 157), error);
        }
        return "";
    }

    public static String getHashedImsiText(Context context) {
        try {
            // Slot order is kept, and every entry, including "" padding from the dual-SIM path, is
            // passed to Digests.hashNonEmpty; a null list or failure yields "".
            List<String> imsiList = getImsiList(context);
            if (imsiList != null) {
                for (int i = 0; i < imsiList.size(); i++) {
                    imsiList.set(i, Digests.hashNonEmpty(imsiList.get(i)));
                }
                return imsiList.toString();
            }
        } catch (Throwable error) {
            Logger.error(Logger.tagOf(XorStringDecoder.decode(new byte[]{}, 4)), XorStringDecoder.decode(new byte[]{}, 27), error);
        }
        return "";
    }

    public static String getRomValue(Context context) {
        // Only a non-empty ROM name is cached, so an empty result triggers a fresh RomInfo lookup
        // on every call.
        if (!TextUtils.isEmpty(cachedRomValue)) {
            return cachedRomValue;
        }
        String rom = RomInfo.getRomName(context);
        if (!TextUtils.isEmpty(rom)) {
            cachedRomValue = rom;
            return cachedRomValue;
        }
        return "";
    }

    public static String getSerial(Context context) {
        // Cached only when non-empty; getSerialNumber also writes the cache itself on success.
        if (!TextUtils.isEmpty(serialNumber)) {
            return serialNumber;
        }
        String serial = getSerialNumber(context);
        if (!TextUtils.isEmpty(serial)) {
            serialNumber = serial;
            return serialNumber;
        }
        return "";
    }

    /**
     * Digest of the serial via Digests.hashStringToHex, cached once the serial is non-empty.
     */
    public static String getSerialHashC(Context context) {
        if (!TextUtils.isEmpty(serialHashC)) {
            return serialHashC;
        }
        String serial = getSerial(context);
        if (!TextUtils.isEmpty(serial)) {
            serialHashC = Digests.hashStringToHex(serial);
            return serialHashC;
        }
        return "";
    }

    /**
     * Digest of the serial via Digests.digestStringToHexAlt, cached once the serial is non-empty.
     */
    public static String getSerialHashE(Context context) {
        if (!TextUtils.isEmpty(serialHashE)) {
            return serialHashE;
        }
        String serial = getSerial(context);
        if (!TextUtils.isEmpty(serial)) {
            serialHashE = Digests.digestStringToHexAlt(serial);
            return serialHashE;
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        String serial = null;
        // Oreo and later need the permission checked by PermissionUtil.hasPhoneStateAlt and read
        // through a reflective static no-argument method; earlier levels read Build.SERIAL
        // directly, and without the permission the result is "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionUtil.hasPhoneStateAlt(context)) {
                try {
                    Method method = Class.forName(StringDecoder.decryptString(new byte[]{}, 72))
                            .getMethod(XorStringDecoder.decode(new byte[]{}, 236));
                    if (method != null) {
                        serial = (String) method.invoke(null);
                    }
                } catch (Throwable error) {
                    Logger.warn(StringDecoder.decryptString(new byte[]{}, 83), StringDecoder.decryptString(new byte[]{}, 231) + error.getMessage());
                }
            }
        } else {
            serial = Build.SERIAL;
        }
        // Rejects empty values and one decoded sentinel; an accepted value is also stored in
        // serialNumber, so getSerial's cache fills even when this method is called directly.
        if (!TextUtils.isEmpty(serial) && !XorStringDecoder.decode(new byte[]{}, 68).equals(serial)) {
            serialNumber = serial;
            return serial;
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        if (!TextUtils.isEmpty(cachedUserAgent)) {
            return cachedUserAgent;
        }
        try {
            // The first source is the MIME type a content provider reports for a fixed URI; if
            // that is empty, a static method taking a ContentResolver is invoked reflectively.
            ContentResolver resolver = context.getContentResolver();
            String userAgent = resolver.getType(Uri.parse(StringDecoder.decryptString(new byte[]{}, 105)));
            if (!TextUtils.isEmpty(userAgent)) {
                cachedUserAgent = userAgent;
                return userAgent;
            }
            Class<?> providerClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 0));
            // getDeclaredMethod finds methods of any visibility, but only those declared on that
            // class itself, not inherited ones.
            Method resolveMethod = providerClass.getDeclaredMethod(StringDecoder.decryptString(new byte[]{}, 150), ContentResolver.class);
            Object result = resolveMethod.invoke(null, context.getContentResolver());
            // Only a non-empty String result is cached; any other result type falls through to "".
            if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                cachedUserAgent = (String) result;
                return cachedUserAgent;
            }
        } catch (Throwable error) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 112), XorStringDecoder.decode(new byte[]{}, 1) + error.getMessage());
        }
        return "";
    }

    public static String getRegion(Context context) {
        if (!TextUtils.isEmpty(cachedRegion)) {
            return cachedRegion;
        }
        // Checks run in order: the boolean flag, then TV detection, then a default; only the first
        // two outcomes are cached, so the default path reruns both checks on every call.
        if (readBooleanFlag()) {
            cachedRegion = XorStringDecoder.decode(new byte[]{}, 222);
            return cachedRegion;
        }
        if (isTvDevice(context)) {
            cachedRegion = StringDecoder.decryptString(new byte[]{}, 38);
            return cachedRegion;
        }
        return XorStringDecoder.decode(new byte[]{}, 255);
    }

    // Reads a flag field first, then falls back to a boolean lookup method.
    private static boolean readBooleanFlag() {
        try {
            // Class.forName throws rather than returning null, so a missing class or field goes to
            // the catch; a null field value fails Boolean unboxing and is caught too, falling
            // through to the second lookup.
            Class<?> flagClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 165));
            if (flagClass != null) {
                return (Boolean) flagClass.getField(StringDecoder.decryptString(new byte[]{}, 127)).get(null);
            }
        } catch (Throwable error) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 224), StringDecoder.decryptString(new byte[]{}, 255) + error.getMessage());
        }
        try {
            Class<?> lookupClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 111));
            if (lookupClass != null) {
                // Invoked statically with a key and false as the default, so an absent key reads
                // as false; a failure in both lookups also gives false.
                return (Boolean) lookupClass.getMethod(XorStringDecoder.decode(new byte[]{}, 103), String.class, boolean.class)
                        .invoke(null, XorStringDecoder.decode(new byte[]{}, 68), Boolean.FALSE);
            }
        } catch (Throwable error) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 41), StringDecoder.decryptString(new byte[]{}, 211) + error.getMessage());
        }
        return false;
    }

    private static boolean isLargeScreen(Context context) {
        int screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isTvDevice(Context context) {
        // A package signature match counts as TV before the UI mode is consulted.
        if (RomInfo.matchesSignature(context)) {
            return true;
        }
        // The mask isolates the type bits of uiMode so other mode flags such as night mode do not
        // affect the comparison.
        int uiModeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiModeType == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isSignatureMatch(Context context) {
        // The signature comparison runs once per process in normal use; later calls return the
        // cached result.
        if (null == signatureMatch) {
            signatureMatch = RomInfo.matchesSignature(context);
        }
        return signatureMatch;
    }

    public static void resetGaid() {
        // Clears the cache so the next getGaid binds the service again.
        cachedGaid = null;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getDeviceId() {
        // Reads ANDROID_ID through the context held by AppContext, so no caller context is needed.
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Android 6 and later hide the MAC address from apps.
    public static String getMacAddress() {
        return "";
    }

    public static String getModelName() {
        try {
            // A null or empty property falls back to Build.MODEL; an exception yields "".
            String value = readProperty(XorStringDecoder.decode(new byte[]{}, 109));
            return TextUtils.isEmpty(value) ? getModel() : value;
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 241), XorStringDecoder.decode(new byte[]{}, 43), e);
            return "";
        }
    }

    public static String getDeviceName() {
        try {
            // PropertyUtil is given "" as default, and an empty value falls back to Build.DEVICE.
            String value = PropertyUtil.get(StringDecoder.decryptString(new byte[]{}, 71), "");
            return TextUtils.isEmpty(value) ? Build.DEVICE : value;
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 15), StringDecoder.decryptString(new byte[]{}, 171), e);
            return "";
        }
    }

    public static String getConfigProperty() {
        // Unlike getConfigPropertySafely there is no catch, so an exception from PropertyUtil
        // reaches the caller.
        return PropertyUtil.get(StringDecoder.decryptString(new byte[]{}, 6), "");
    }

    public static String getConfigPropertySafely() {
        try {
            return PropertyUtil.get(StringDecoder.decryptString(new byte[]{}, 101), "");
        } catch (Exception e) {
            Logger.error(Logger.tagOf(XorStringDecoder.decode(new byte[]{}, 113)), StringDecoder.decryptString(new byte[]{}, 41), e);
            return "";
        }
    }

    public static String getDeviceProperty() {
        return readProperty(XorStringDecoder.decode(new byte[]{}, 85));
    }

    public static String getSecondaryDeviceProperty() {
        return readProperty(XorStringDecoder.decode(new byte[]{}, 208));
    }

    public static String getProperty(String key) {
        // Returns null when the reflective getter is unresolved or its invocation throws.
        return readProperty(key);
    }

    public static String getOaid(Context context) {
        // Delegates to the OaidProvider singleton; nothing is cached here.
        return OaidProvider.getInstance().getOaid(context);
    }

    public static String getImeiHashC(Context context) {
        // Builds on getImei, the 14-character source, not getImei1.
        if (!TextUtils.isEmpty(imeiHashC)) {
            return imeiHashC;
        } else {
            String imei = getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                imeiHashC = Digests.hashStringToHex(imei);
                return imeiHashC;
            }
        }
        return "";
    }

    public static String getImeiHashE(Context context) {
        // Digests.digestStringToHexAlt counterpart of getImeiHashC, also based on getImei.
        if (!TextUtils.isEmpty(imeiHashE)) {
            return imeiHashE;
        } else {
            String imei = getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                imeiHashE = Digests.digestStringToHexAlt(imei);
                return imeiHashE;
            }
        }
        return "";
    }

    public static String getGaid(Context context) {
        if (!TextUtils.isEmpty(cachedGaid)) {
            return cachedGaid;
        }
        // Binds the service once to read the limit flag and, when tracking is not limited, again
        // to read the ID; with tracking limited the result is "" and nothing is cached, so every
        // call repeats the check.
        if (!GAIDClient.isLimitAdTracking(context)) {
            String gaid = GAIDClient.getAdvertisingId(context);
            if (!TextUtils.isEmpty(gaid)) {
                cachedGaid = gaid;
                return cachedGaid;
            }
        }
        return "";
    }

    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(XorStringDecoder.decode(new byte[]{}, 33));
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // Jelly Bean MR1 and later report the full display size including system decorations;
        // earlier levels report only the app area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }

        // The format receives height first, then width, e.g. a portrait 1080 by 2400 panel passes
        // 2400 then 1080.
        return String.format(StringDecoder.decryptString(new byte[]{}, 28), size.y, size.x);
    }

    public static long getExternalStorageAvailableGb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long sdAvailSize;
        // Jelly Bean MR2 and later use the long getters; earlier int results are widened before
        // multiplying so the product does not overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sdAvailSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            sdAvailSize = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }

        // Converted in decimal steps by toGbRounded, unlike the binary division in
        // getExternalStorageTotalGb.
        return toGbRounded(sdAvailSize);
    }

    public static long getExternalStorageTotalGb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long sdTotalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sdTotalSize = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            sdTotalSize = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        }
        final long GIGABYTES = 1073741824L;
        // Binary gigabytes with truncation, e.g. 64,000,000,000 bytes divided by 1,073,741,824
        // gives 59.
        return sdTotalSize / GIGABYTES;
    }

    public static String getExternalStorageTotalText() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long sdTotalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sdTotalSize = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            sdTotalSize = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        }
        // Rounded up to a typical marketed capacity in whole GB before formatting, e.g.
        // 60,000,000,000 bytes becomes 64.
        final long original = roundUpBytes(sdTotalSize);
        return String.format(StringDecoder.decryptString(new byte[]{}, 81), original);
    }

    // Divides by 1000 up to three times while the value stays above 900.
    public static long toGbRounded(long sdAvailSize) {
        float bytes = sdAvailSize;
        // Each step divides by 1000 only while the value exceeds 900, e.g. 64,000,000,000 becomes
        // 64,000,000, then 64,000, then 64; a value of 900 or less is returned unchanged, and
        // 2,000,000,000,000 stops at 2,000 after three steps.
        bytes = bytes > 900 ? bytes / 1000 : bytes;
        bytes = bytes > 900 ? bytes / 1000 : bytes;
        bytes = bytes > 900 ? bytes / 1000 : bytes;
        // The cast truncates the float fraction, so 1.9 becomes 1.
        return (long) (bytes);
    }

    // Rounds a byte count up to a typical storage size and returns it in GB.
    private static long roundUpBytes(long bytes) {
        long roundedUp;
        // Below 8 GB the value rounds up to the next whole GB and always adds one, so
        // 5,300,000,000 and exactly 5,000,000,000 both become 6,000,000,000.
        if (bytes < 8000000000L) {
            roundedUp = (bytes / 1000000000L + 1L) * 1000000000L;
        } else {
            double log_2 = Math.log(2);
            // From 8 GB on, the whole-GB count is rounded up to a power of two, e.g.
            // 100,000,000,000 gives log2 of 100, about 6.64, ceiling 7, so 128,000,000,000.
            double log_bytes_by_GB = Math.log(bytes / 1000000000L);
            int power = (int) Math.ceil(log_bytes_by_GB / log_2);
            roundedUp = (long) Math.pow(2, power) * 1000000000L;
        }
        // The integer division drops the fractional GB, so when the power-of-two result falls
        // below the input, findNextByteUnit picks the next larger unit instead.
        if (roundedUp < bytes) {
            roundedUp = findNextByteUnit(bytes);
        }
        return roundedUp / 1000000000L;
    }

    // Smallest value of the form 2^n * 1000^k (n up to 9) not below the given bytes.
    private static long findNextByteUnit(long bytes) {
        long pot = 1;
        long groupsOf1000 = 1;
        long sizeFound = pot * groupsOf1000;
        // Candidates run 1, 2, 4, up to 512, then 1000, 2000, up to 512000, then 1000000 and so
        // on, e.g. 128,500,000,000 passes 128,000,000,000 and stops at 256,000,000,000.
        while (sizeFound < bytes) {
            pot *= 2;
            if (pot > 512) {
                pot = 1;
                groupsOf1000 *= 1000;
            }
            sizeFound = pot * groupsOf1000;
        }
        return sizeFound;
    }

    @SuppressLint("MissingPermission")
    public static List<String> getImsiList(Context context) {
        final List<String> imsiList;
        // Returns null without the permission, on SecurityException or any other failure;
        // otherwise the list holds exactly two entries on dual-SIM devices and zero or one
        // elsewhere.
        if (!PermissionUtil.hasPhoneStateAlt(context)) {
            return null;
        }
        try {
            imsiList = new ArrayList<>();
            if (isSpecialDevice()) {
                final Class<?> phoneClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 184));
                String imsi1;
                String imsi2;
                final TelephonyManager telephonyManager;
                // Lollipop MR1 and later go through subscription IDs, with the legacy helper below
                // Q and the newer one from Q on; each helper is called twice, once per index, and
                // each call queries both slots again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    telephonyManager = (TelephonyManager) context
                            .getSystemService(StringDecoder.decryptString(new byte[]{}, 116));
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context
                            .getSystemService(XorStringDecoder.decode(new byte[]{}, 79));
                    final Class<?> subscriptionClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 64));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        imsi1 = getSubscriberIdsLegacy(phoneClass, subscriptionClass, telephonyManager, subscriptionManager)[0];
                        imsi2 = getSubscriberIdsLegacy(phoneClass, subscriptionClass, telephonyManager, subscriptionManager)[1];
                    } else {
                        imsi1 = getSubscriberIdsNew(phoneClass, subscriptionClass, telephonyManager, subscriptionManager)[0];
                        imsi2 = getSubscriberIdsNew(phoneClass, subscriptionClass, telephonyManager, subscriptionManager)[1];
                    }
                } else {
                    // Older levels take one TelephonyManager per slot from static factories and
                    // read each subscriber ID directly.
                    TelephonyManager tm1 = (TelephonyManager) phoneClass.getMethod(XorStringDecoder.decode(new byte[]{}, 164), int.class).invoke(null, 0);
                    imsi1 = tm1.getSubscriberId();
                    TelephonyManager tm2 = (TelephonyManager) phoneClass.getMethod(XorStringDecoder.decode(new byte[]{}, 144), int.class).invoke(null, 1);
                    imsi2 = tm2.getSubscriberId();
                }
                // Invalid or null values become "" so both positions stay in the list and slot 1's
                // value keeps index 1.
                if (!isValidImsi(imsi1)) {
                    imsi1 = "";
                }
                if (!isValidImsi(imsi2)) {
                    imsi2 = "";
                }
                imsiList.add(imsi1);
                imsiList.add(imsi2);
            } else {
                // Single-SIM devices read one subscriber ID from the system service and add it
                // only when valid.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(XorStringDecoder.decode(new byte[]{}, 39));
                String imsi = tm.getSubscriberId();
                if (isValidImsi(imsi)) {
                    imsiList.add(imsi);
                }
            }
        } catch (SecurityException e) {
            Logger.warn(StringDecoder.decryptString(new byte[]{}, 107), StringDecoder.decryptString(new byte[]{}, 171));
            return null;
        } catch (Throwable e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 142), XorStringDecoder.decode(new byte[]{}, 245) + e.getMessage());
            return null;
        }
        return imsiList;
    }

    private static String[] getSubscriberIdsLegacy(final Class<?> phoneClass, final Class<?> subscriptionClass, final TelephonyManager mTelephonyManager,
                                                   final SubscriptionManager subscriptionManager) {
        final String[] imsis = new String[2];
        // Exactly Lollipop returns long[] subscription IDs and takes a long ID; later levels use
        // int[] and int, and the first ID in the array for each slot is used.
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk == Build.VERSION_CODES.LOLLIPOP) {
                long[] subIdForSlot0 = (long[]) subscriptionClass.getMethod(StringDecoder.decryptString(new byte[]{}, 82), int.class)
                        .invoke(subscriptionManager, 0);
                imsis[0] = (String) phoneClass.getMethod(StringDecoder.decryptString(new byte[]{}, 42), long.class)
                        .invoke(mTelephonyManager, subIdForSlot0[0]);
            } else {
                int[] subIdForSlot0 = (int[]) subscriptionClass.getMethod(StringDecoder.decryptString(new byte[]{}, 31), int.class)
                        .invoke(subscriptionManager, 0);
                imsis[0] = (String) phoneClass.getMethod(XorStringDecoder.decode(new byte[]{}, 201), int.class)
                        .invoke(mTelephonyManager, subIdForSlot0[0]);
            }

            // When slot 0 gives no valid value and the service index method exists, both entries
            // come from that method for indices 0 and 1, and the slot 1 subscription read is
            // skipped.
            if (!isValidImsi(imsis[0]) && null != getImeiByIndexMethod && null != serviceInstance) {
                imsis[0] = (String) getImeiByIndexMethod.invoke(serviceInstance, 0);
                imsis[1] = (String) getImeiByIndexMethod.invoke(serviceInstance, 1);
                return imsis;
            }

            if (sdk == Build.VERSION_CODES.LOLLIPOP) {
                long[] subIdForSlot1 = (long[]) subscriptionClass.getMethod(StringDecoder.decryptString(new byte[]{}, 136), int.class)
                        .invoke(subscriptionManager, 1);
                imsis[1] = (String) phoneClass.getMethod(StringDecoder.decryptString(new byte[]{}, 141), long.class)
                        .invoke(mTelephonyManager, subIdForSlot1[0]);
            } else {
                int[] subIdForSlot1 = (int[]) subscriptionClass.getMethod(XorStringDecoder.decode(new byte[]{}, 106), int.class)
                        .invoke(subscriptionManager, 1);
                imsis[1] = (String) phoneClass.getMethod(StringDecoder.decryptString(new byte[]{}, 88), int.class)
                        .invoke(mTelephonyManager, subIdForSlot1[0]);
            }
        } catch (Exception e) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 19), XorStringDecoder.decode(new byte[]{}, 5) + e);
        }

        return imsis;
    }

    private static String[] getSubscriberIdsNew(final Class<?> phoneClass, final Class<?> subscriptionClass, final TelephonyManager mTelephonyManager,
                                                final SubscriptionManager subscriptionManager) {
        final String[] imsis = new String[2];
        // Each slot is read in its own try, so a failure for slot 0 does not prevent slot 1; a
        // null ID array leaves that entry null, and an empty one throws and is logged.
        try {
            int[] subIdForSlot0 = (int[]) subscriptionClass.getMethod(XorStringDecoder.decode(new byte[]{}, 74), int.class)
                    .invoke(subscriptionManager, 0);
            if (subIdForSlot0 != null) {
                imsis[0] = (String) phoneClass.getMethod(XorStringDecoder.decode(new byte[]{}, 25), int.class)
                        .invoke(mTelephonyManager, subIdForSlot0[0]);
            }
        } catch (Exception e) {
            Logger.error(XorStringDecoder.decode(new byte[]{}, 29), XorStringDecoder.decode(new byte[]{}, 73) + e);
        }
        try {
            int[] subIdForSlot1 = (int[]) subscriptionClass.getMethod(XorStringDecoder.decode(new byte[]{}, 252), int.class)
                    .invoke(subscriptionManager, 1);
            if (subIdForSlot1 != null) {
                imsis[1] = (String) phoneClass.getMethod(XorStringDecoder.decode(new byte[]{}, 225), int.class)
                        .invoke(mTelephonyManager, subIdForSlot1[0]);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decryptString(new byte[]{}, 56), StringDecoder.decryptString(new byte[]{}, 9) + e);
        }
        return imsis;
    }

    private static boolean isValidImsi(String imsi) {
        // e.g. a 5-character value fails while a 6- or 15-character one passes unless it matches
        // the decoded pattern; null is rejected first.
        return imsi != null
                && imsi.length() >= SERIAL_MIN_LENGTH
                && imsi.length() <= IMEI_MAX_LENGTH
                && !imsi.matches(StringDecoder.decryptString(new byte[]{}, 67));
    }

    /**
     * Groups ROM name resolution and a package signature comparison; the private constructor
     * prevents instances.
     */
    public static class RomInfo {
        private static final String PROP_KEY_1 = XorStringDecoder.decode(new byte[]{}, 240);
        private static final String PROP_KEY_2 = StringDecoder.decryptString(new byte[]{}, 79);
        private static final String PROP_KEY_3 = XorStringDecoder.decode(new byte[]{}, 45);
        private static final String PROP_KEY_4 = StringDecoder.decryptString(new byte[]{}, 190);
        private static final String PROP_KEY_5 = StringDecoder.decryptString(new byte[]{}, 234);
        private RomInfo() {
        }

        /**
         * Built from a decoded hex string; Signature equality compares the raw signature bytes.
         */
        private static final Signature expectedSignature = new Signature(StringDecoder.decryptString(new byte[]{}, 86));
        private static Signature[] cachedSignatures = null;
        public static boolean matchesSignature(Context context) {
            // Wrapping the result in an array lets a null signature be cached too, so a missing
            // package is not looked up again.
            if (cachedSignatures == null) {
                cachedSignatures = new Signature[] { getSignature(context) };
            }
            if (cachedSignatures[0] == null) {
                return false;
            }
            return cachedSignatures[0].equals(expectedSignature);
        }

        private static Signature getSignature(Context context) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                // Requests signatures for one fixed package; any failure, including a missing
                // package, yields null and so no match.
                final PackageInfo packageInfo = packageManager.getPackageInfo(StringDecoder.decryptString(new byte[]{}, 143), PackageManager.GET_SIGNATURES);
                return extractFirstSignature(packageInfo);
            } catch (Exception e2) {
                return null;
            }
        }

        private static Signature extractFirstSignature(final PackageInfo packageInfo) {
            if (null != packageInfo) {
                // Only the first signature is compared; a package with none yields null.
                if (null != packageInfo.signatures && packageInfo.signatures.length > 0) {
                    return packageInfo.signatures[0];
                }
            }
            return null;
        }

        public static String getRomName(Context context) {
            String configRom;
            // On Jelly Bean MR1 and later a global setting takes precedence; its exceptions are
            // ignored so the property and file sources below still run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    configRom = Settings.Global.getString(context.getContentResolver(), StringDecoder.decryptString(new byte[]{}, 192));
                    if (!TextUtils.isEmpty(configRom)) {
                        return configRom;
                    }
                } catch (Exception e) {
                }
            }

            try {
                final String product = Build.PRODUCT;
                final String rom = DeviceUtil.getProperty(StringDecoder.decryptString(new byte[]{}, 19));
                final String flavor = getRomFlavor();
                // && binds tighter than ||, so rom2 is true when the flavor matches and the
                // product is neither of two names, or when the product equals one of two other
                // names.
                boolean rom2 = TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 70), flavor)
                        && !XorStringDecoder.decode(new byte[]{}, 147).equals(product)
                        && !StringDecoder.decryptString(new byte[]{}, 72).equals(product)
                        || XorStringDecoder.decode(new byte[]{}, 221).equals(product)
                        || StringDecoder.decryptString(new byte[]{}, 219).equals(product);
                // Build.PRODUCT chooses the source: one product reads a property, two other cases
                // read one fixed file, and everything else reads one of two files chosen by rom2.
                if (TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 125), product)) {
                    configRom = DeviceUtil.getProperty(StringDecoder.decryptString(new byte[]{}, 166));
                } else if ((TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 189), product)
                        && TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 148), rom))
                        || TextUtils.equals(StringDecoder.decryptString(new byte[]{}, 76), product)) {
                    configRom = readFirstLine(XorStringDecoder.decode(new byte[]{}, 234));
                } else {
                    if (rom2) {
                        configRom = readFirstLine(XorStringDecoder.decode(new byte[]{}, 119));
                    } else {
                        configRom = readFirstLine(StringDecoder.decryptString(new byte[]{}, 92));
                    }
                }
                // Surrounding whitespace is trimmed; an empty source, or any exception, yields "".
                if (!TextUtils.isEmpty(configRom)) {
                    return configRom.trim();
                }
                return "";
            } catch (Exception e) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 6), XorStringDecoder.decode(new byte[]{}, 38), e);
                return "";
            }
        }
        private static String getRomFlavor() {
            String rom = "";
            try {
                Class<?> infoClass = Class.forName(StringDecoder.decryptString(new byte[]{}, 15));
                // The factory is static, so the class object passed as receiver is ignored by
                // invoke.
                Object infoInstance = (infoClass.getMethod(XorStringDecoder.decode(new byte[]{}, 35))).invoke(infoClass);
                Method getCurrentId = infoClass.getMethod(StringDecoder.decryptString(new byte[]{}, 41));
                // The ID goes through String.valueOf and a parse so any numeric wrapper works; a
                // null constant below becomes "null", the parse throws and the flavor stays "".
                int currentId = Integer.parseInt(String.valueOf(getCurrentId.invoke(infoInstance)));

                Class<?> constantsClass = Class.forName(XorStringDecoder.decode(new byte[]{}, 0));
                // Compared with four static constants in order; the first match sets the flavor,
                // and no match leaves "".
                if (currentId == Integer.parseInt(String.valueOf((Object) getStaticField(constantsClass, XorStringDecoder.decode(new byte[]{}, 190))))) {
                    rom = XorStringDecoder.decode(new byte[]{}, 172);
                } else if (currentId == Integer.parseInt(String.valueOf((Object) getStaticField(constantsClass, XorStringDecoder.decode(new byte[]{}, 72))))) {
                    rom = XorStringDecoder.decode(new byte[]{}, 95);
                } else if (currentId == Integer.parseInt(String.valueOf((Object) getStaticField(constantsClass, StringDecoder.decryptString(new byte[]{}, 159))))) {
                    rom = XorStringDecoder.decode(new byte[]{}, 22);
                } else if (currentId == Integer.parseInt(String.valueOf((Object) getStaticField(constantsClass, StringDecoder.decryptString(new byte[]{}, 49))))) {
                    rom = XorStringDecoder.decode(new byte[]{}, 9);
                }
            } catch (Throwable error) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 243), XorStringDecoder.decode(new byte[]{}, 140) + error.getMessage());
            }
            return rom;
        }

        private static <T> T getStaticField(Class<?> clz, String name) {
            try {
                Field field = clz.getDeclaredField(name);
                // setAccessible allows reading non-public constants; any failure returns null,
                // which the caller's parse rejects.
                field.setAccessible(true);
                return (T) field.get(null);
            } catch (Exception e) {
                Logger.error(StringDecoder.decryptString(new byte[]{}, 80), StringDecoder.decryptString(new byte[]{}, 17), e);
                return null;
            }
        }
        private static String readFirstLine(String path) {
            BufferedReader bufferedReader = null;
            try {
                final StringBuilder sb = new StringBuilder();
                // Only the first line is read, through a 512-character buffer; an empty file gives
                // "", a missing or unreadable one is logged and gives "", and the reader is closed
                // in every case.
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 512);
                String line = bufferedReader.readLine();
                if (line != null) {
                    sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                Logger.error(StringDecoder.decryptString(new byte[]{}, 124), StringDecoder.decryptString(new byte[]{}, 30), e);
            } finally {
                ByteEncoder.closeQuietly(bufferedReader);
            }
            return "";
        }
    }

    private static String readProperty(String key) {
        try {
            if (null != propertyGetMethod) {
                Object spInstance = null;
                // The target method is static, so the receiver is null; String.valueOf turns the
                // result into text.
                return String.valueOf(propertyGetMethod.invoke(spInstance, key));
            }
        } catch (Exception e) {
            Logger.warn(XorStringDecoder.decode(new byte[]{}, 62), StringDecoder.decryptString(new byte[]{}, 16) + e.getMessage());
        }

        return null;
    }

    private static boolean isEmulatorOld() {
        // Always false from Lollipop on, so getImeiListFromMethod is not skipped there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        String device = Build.DEVICE;
        String propertyValue = readProperty(XorStringDecoder.decode(new byte[]{}, 221));
        // Precedence pairs the third device name with the following property test; the remaining
        // checks compare one property against four values and Build.MODEL against one.
        return XorStringDecoder.decode(new byte[]{}, 158).equals(device)
                || XorStringDecoder.decode(new byte[]{}, 76).equals(device)
                || StringDecoder.decryptString(new byte[]{}, 254).equals(device)
                && StringDecoder.decryptString(new byte[]{}, 162).equals(readProperty(StringDecoder.decryptString(new byte[]{}, 160)))
                || XorStringDecoder.decode(new byte[]{}, 90).equals(propertyValue)
                || XorStringDecoder.decode(new byte[]{}, 224).equals(propertyValue)
                || StringDecoder.decryptString(new byte[]{}, 113).equals(propertyValue)
                || XorStringDecoder.decode(new byte[]{}, 180).equals(propertyValue)
                || StringDecoder.decryptString(new byte[]{}, 113).equals(Build.MODEL);
    }

    /**
     * Each helper binds the service by action and package, waits for the binder, reads one value
     * through AdvertisingInterface and unbinds; calls share no connection.
     */
    public static class GAIDClient {

        private final static String PLACEHOLDER_GAID = null;

        private GAIDClient() {
        }

        public static String getAdvertisingId(final Context context) {
            // Returns "" when the package checked by isGmsAvailable is absent, before any binding.
            if (!isGmsAvailable(context)) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 197), XorStringDecoder.decode(new byte[]{}, 156));
                return "";
            }
            final AdvertisingConnection connection = new AdvertisingConnection();
            boolean bound = false;
            try {
                final Intent intent = new Intent(XorStringDecoder.decode(new byte[]{}, 180));
                intent.setPackage(XorStringDecoder.decode(new byte[]{}, 214));
                // Callers must not be on the main thread: the connection callback is delivered
                // there, so waiting in awaitBinder would block it until the 30-second timeout.
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    return "";
                }
                final AdvertisingInterface adInterface = new AdvertisingInterface(connection.awaitBinder());
                return adInterface.getId();
            } catch (Exception exception) {
                Logger.warn(StringDecoder.decryptString(new byte[]{}, 25), XorStringDecoder.decode(new byte[]{}, 254), exception);
                return "";
            } finally {
                // Unbinding happens only after a successful bind, including when the read throws
                // or returns early.
                if (bound) {
                    context.unbindService(connection);
                }
            }
        }

        public static boolean isLimitAdTracking(final Context context) {
            // Returns false, meaning not limited, when the package is missing, binding fails or
            // the call throws; getGaid then goes on to read the ID.
            if (!isGmsAvailable(context)) {
                Logger.warn(StringDecoder.decryptString(new byte[]{}, 238), StringDecoder.decryptString(new byte[]{}, 193));
                return false;
            }
            final AdvertisingConnection connection = new AdvertisingConnection();
            boolean bound = false;
            try {
                final Intent intent = new Intent(StringDecoder.decryptString(new byte[]{}, 86));
                intent.setPackage(StringDecoder.decryptString(new byte[]{}, 114));
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    return false;
                }
                final AdvertisingInterface adInterface = new AdvertisingInterface(connection.awaitBinder());
                // The argument true is written to the request parcel as 1.
                return adInterface.isLimitAdTrackingEnabled(true);
            } catch (Exception exception) {
                Logger.warn(XorStringDecoder.decode(new byte[]{}, 72), XorStringDecoder.decode(new byte[]{}, 159), exception);
                return false;
            } finally {
                if (bound) {
                    context.unbindService(connection);
                }
            }
        }

        private static boolean isGmsAvailable(final Context context) {
            // Presence check only: NameNotFoundException means absent, and other exceptions
            // propagate to the caller.
            try {
                context.getPackageManager().getPackageInfo(XorStringDecoder.decode(new byte[]{}, 37), PackageManager.GET_CONFIGURATIONS);
                return true;
            } catch (PackageManager.NameNotFoundException notFoundException) {
                return false;
            }
        }

        /**
         * Hand-written Binder proxy: each call writes the interface token, transacts with a fixed
         * code and reads the reply after readException, which rethrows an exception reported by
         * the remote side.
         */
        public static final class AdvertisingInterface implements IInterface {

            private IBinder remoteBinder;

            public AdvertisingInterface(final IBinder remoteBinder) {
                this.remoteBinder = remoteBinder;
            }

            public String getId() throws RemoteException {
                // A null binder, as awaitBinder returns after a disconnect, yields "" instead of a
                // failed transaction.
                if (remoteBinder == null) {
                    return "";
                }
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                final String id;

                try {
                    data.writeInterfaceToken(XorStringDecoder.decode(new byte[]{}, 161));
                    // Code 1 requests the ID; flags 0 makes the call synchronous, so the reply is
                    // filled when transact returns.
                    remoteBinder.transact(1, data, reply, 0);
                    reply.readException();
                    id = reply.readString();
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }

                return id;
            }

            public boolean isLimitAdTrackingEnabled(final boolean paramBoolean) throws RemoteException {
                if (remoteBinder == null) {
                    return false;
                }
                boolean limitAdTracking = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorStringDecoder.decode(new byte[]{}, 88));
                    data.writeInt(((paramBoolean) ? 1 : 0));
                    // Code 2 sends the boolean as an int; any non-zero reply int means tracking is
                    // limited.
                    remoteBinder.transact(2, data, reply, 0);
                    reply.readException();
                    limitAdTracking = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return limitAdTracking;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }
        }

        /**
         * Hands the binder from the connection callback to the waiting thread through this
         * object's monitor.
         */
        public static final class AdvertisingConnection implements ServiceConnection {
            private static final int TIMEOUT_MS = 30000;

            private boolean disconnected = false;
            private IBinder binder;

            private AdvertisingConnection() {
            }

            @Override
            public void onServiceConnected(final ComponentName name,
                    final IBinder service) {
                synchronized (this) {
                    // Set and notified under the monitor so a thread in awaitBinder wakes with the
                    // binder visible.
                    binder = service;
                    this.notifyAll();
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // After a disconnect, awaitBinder returns null at once instead of waiting.
                disconnected = true;
                binder = null;
            }

            public IBinder awaitBinder() throws InterruptedException {
                // Fast path when the connection arrived before the caller started waiting.
                if (null != binder) {
                    return binder;
                }
                if (null == binder && !disconnected) {
                    synchronized (this) {
                        // Rechecked under the lock so a connection arriving between the checks is
                        // not missed; wait ends after notifyAll or 30 seconds, and a wakeup
                        // without a binder also ends in the exception.
                        if (null == binder) this.wait(TIMEOUT_MS);
                        if (null == binder) {
                            // A timeout is reported as InterruptedException, which the GAIDClient
                            // callers catch as Exception and map to "" or false.
                            throw new InterruptedException(XorStringDecoder.decode(new byte[]{}, 0));
                        }
                    }
                }
                return binder;
            }
        }
    }
}
