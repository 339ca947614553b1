package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class VersionNameProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        String str2 = "";
        try {
            str2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable unused) {
        }
        return str2;
    }
}
