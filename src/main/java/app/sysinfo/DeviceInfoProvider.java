package app.sysinfo;

import app.telemetry.AppContext;

public final class DeviceInfoProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        return ServiceController.getInstance(AppContext.getInstance().getContext()).getInfo();
    }
}
