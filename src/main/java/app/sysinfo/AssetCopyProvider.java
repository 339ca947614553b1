package app.sysinfo;

import app.telemetry.AppContext;

public final class AssetCopyProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        return Integer.valueOf(AssetCopier.copyAsset(AppContext.getInstance().getContext()));
    }
}
