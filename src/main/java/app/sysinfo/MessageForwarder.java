package app.sysinfo;

public final class MessageForwarder extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        LogSink.write(str);
        return null;
    }
}
