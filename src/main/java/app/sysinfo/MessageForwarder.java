/*
 * Task that passes only its string argument to LogSink.write and returns null.
 */
package app.sysinfo;

public final class MessageForwarder extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        LogSink.write(stringArg);
        return null;
    }
}
