package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class DebuggableCheck extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        Boolean bool = Boolean.FALSE;
        try {
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                // 2 is ApplicationInfo.FLAG_DEBUGGABLE
                return Boolean.valueOf(context.getApplicationInfo() != null && (context.getApplicationInfo().flags & 2) != 0);
            }
        } catch (Throwable unused) {
        }
        return bool;
    }
}
