/*
 * Task that returns the app's versionName from PackageManager, or an empty string when the context
 * is null or the lookup throws.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class VersionNameProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        String versionName = "";
        try {
            // PackageInfo.versionName can itself be null, and in that case null is returned
            // instead of "".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable unused) {
        }
        return versionName;
    }
}
