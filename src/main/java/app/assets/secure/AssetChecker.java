package app.assets.secure;

import android.content.Context;

// Whether a file of that name is in the asset root.
public class AssetChecker {

    public static boolean assetExists(String name, Context context) {
        try {
            String[] names = context.getAssets().list("");
            if (names != null) {
                for (String asset : names) {
                    if (asset.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
