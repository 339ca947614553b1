/*
 * Task that returns the shared context's package name, or an empty string when no context is
 * available.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class PackageNameProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        return context != null ? context.getPackageName() : "";
    }
}
