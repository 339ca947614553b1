/*
 * Task that returns the app's versionCode from PackageManager as a decimal string. It returns "-1"
 * when the context is null or the package lookup throws.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class VersionCodeProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable unused) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        sb.append(versionCode);
        sb.toString();
        return String.valueOf(versionCode);
    }
}
