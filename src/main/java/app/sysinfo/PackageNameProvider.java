package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class PackageNameProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        return context != null ? context.getPackageName() : "";
    }
}
