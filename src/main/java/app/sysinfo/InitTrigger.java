package app.sysinfo;

import app.telemetry.AppContext;

public final class InitTrigger extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        ServiceController.getInstance(AppContext.getInstance().getContext()).init();
        return null;
    }
}
