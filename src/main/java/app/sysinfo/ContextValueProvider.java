package app.sysinfo;

import app.telemetry.AppContext;

public final class ContextValueProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        return ContextValueReader.read(AppContext.getInstance().getContext());
    }
}
