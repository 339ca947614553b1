/*
 * Static access points around a native library: loading it by name, then handing back a device id,
 * decrypted asset text and the application context held by AppContext.
 */
package com.ixtetro;

import app.assets.secure.EncryptedAssetLoader;
import app.telemetry.AppContext;

import android.content.Context;

import com.deviceinfo.DeviceInfo;

public class AppEnv {

    public static void init(String libraryName) {
        System.loadLibrary(libraryName);
    }

    public static String getPid() {
        return DeviceInfo.getUniqueDeviceId();
    }

    public static String getData(String path) {
        return EncryptedAssetLoader.readDecryptedText(AppContext.getInstance().getContext(), path);
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }
}
