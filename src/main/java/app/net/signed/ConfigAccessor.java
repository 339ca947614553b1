package app.net.signed;

import app.assets.secure.DeviceInfo;
import app.telemetry.AppContext;

import android.content.Context;

// The game's settings that the SDK's dialogs show, from the manifest meta-data: "sdk.help_link" is the link in
// the restart message.
public class ConfigAccessor {

    public static final String META_HELP_LINK = "sdk.help_link";

    private static final ConfigAccessor shared = new ConfigAccessor();

    public static ConfigAccessor getShared() {
        return shared;
    }

    public String getLink() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? "" : DeviceInfo.getMetaDataValue(context, META_HELP_LINK);
    }
}
