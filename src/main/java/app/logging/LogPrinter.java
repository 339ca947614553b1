/*
 * Output target that LogManager, when one is set, calls with every log request before its own
 * logcat output.
 */
package app.logging;

public interface LogPrinter {
    void println(int priority, String tag, String msg,Throwable tr);
}
