/*
 * Task that ignores its arguments and returns, unchanged, the getInfo() result of the
 * ServiceController singleton for the shared context.
 */
package app.sysinfo;

import app.telemetry.AppContext;

public final class DeviceInfoProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        return ServiceController.getInstance(AppContext.getInstance().getContext()).getInfo();
    }
}
