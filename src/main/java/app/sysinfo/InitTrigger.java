/*
 * Task that calls init() on the ServiceController singleton for the shared context and always
 * returns null.
 */
package app.sysinfo;

import app.telemetry.AppContext;

public final class InitTrigger extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        ServiceController.getInstance(AppContext.getInstance().getContext()).init();
        return null;
    }
}
