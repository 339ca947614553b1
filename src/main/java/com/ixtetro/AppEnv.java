package com.ixtetro;

import app.assets.secure.EncryptedAssetLoader;
import app.telemetry.AppContext;

import android.content.Context;

import com.deviceinfo.DeviceInfo;

public class AppEnv {

    public static void init(String s) {
        System.loadLibrary(s);
    }

    public static String getPid() {
        return DeviceInfo.getUniqueDeviceId();
    }

    public static String getData(String s) {
        return EncryptedAssetLoader.readDecryptedText(AppContext.getInstance().getContext(), s);
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }
}
