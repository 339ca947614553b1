package app.sysinfo;

public final class InitTrigger extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        ServiceController.getInstance(SdkContext.getInstance().getContext()).init();
        return null;
    }
}
