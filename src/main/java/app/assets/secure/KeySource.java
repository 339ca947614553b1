package app.assets.secure;

import android.content.Context;

// The game's numeric app id, from the manifest meta-data "sdk.app_id": it names the packed asset archive and the
// asset-name table.
public class KeySource {

    public static final String META_APP_ID = "sdk.app_id";

    public static String getKeySeed(Context context) {
        return DeviceInfo.getMetaDataValue(context, META_APP_ID);
    }

    public static String getKey(Context context) {
        return getKeySeed(context);
    }
}
