package app.net.signed;

import com.config.ConfigManager;

// The game's settings that the SDK's dialogs show, from the manifest meta-data: "sdk.help_link" is the link in
// the restart message.
public class ConfigAccessor {

    public static final String META_HELP_LINK = "sdk.help_link";

    private static final ConfigAccessor shared = new ConfigAccessor();

    public static ConfigAccessor getShared() {
        return shared;
    }

    public String getLink() {
        return ConfigManager.getValue(META_HELP_LINK);
    }
}
