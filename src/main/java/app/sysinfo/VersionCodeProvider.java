package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

public final class VersionCodeProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        int i2 = -1;
        try {
            i2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable unused) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
        sb.append(i2);
        sb.toString();
        return String.valueOf(i2);
    }
}
