/*
 * Task that ignores its four arguments and returns what ContextValueReader.read produces for the
 * shared application context.
 */
package app.sysinfo;

import app.telemetry.AppContext;

public final class ContextValueProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        return ContextValueReader.read(AppContext.getInstance().getContext());
    }
}
