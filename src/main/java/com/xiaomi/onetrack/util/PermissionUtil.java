/*
 * Checks whether this process holds READ_PHONE_STATE, by its own pid and uid; hasPhoneStateAlt is
 * the same check under another name.
 */
package com.xiaomi.onetrack.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {

    public static boolean hasPhoneStatePermission(Context context) {
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStateAlt(Context context) {
        return hasPhoneStatePermission(context);
    }
}
