/*
 * Task that reports whether the app's ApplicationInfo has FLAG_DEBUGGABLE set. It returns
 * Boolean.FALSE when the context or the info is null, or when any lookup throws.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebuggableCheck extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Boolean fallback = Boolean.FALSE;
        try {
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                // Only this one flag bit is tested, so other bits in flags do not affect the
                // result.
                return Boolean.valueOf(context.getApplicationInfo() != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        } catch (Throwable unused) {
        }
        return fallback;
    }
}
