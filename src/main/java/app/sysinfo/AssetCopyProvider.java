/*
 * Task that runs AssetCopier.copyAsset with the shared application context and returns its int
 * result boxed as an Integer.
 */
package app.sysinfo;

import app.telemetry.AppContext;

public final class AssetCopyProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        return Integer.valueOf(AssetCopier.copyAsset(AppContext.getInstance().getContext()));
    }
}
