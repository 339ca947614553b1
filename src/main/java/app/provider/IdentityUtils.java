/*
 * Static shortcuts that get the IdentityManager instance for a context and return its availability
 * flag or identity value.
 */
package app.provider;

import android.content.Context;

public class IdentityUtils {

    public static boolean isAvailable(Context context) {
        return IdentityManager.getInstance(context).hasIdentity();
    }

    public static String getIdentity(Context context) {
        return IdentityManager.getInstance(context).getIdentityValue();
    }

}
