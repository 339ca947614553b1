package app.sysinfo;

import android.content.Context;

// The value that a system class gives for this context (ReflectiveInvoker); "" when there is none.
public class ContextValueReader {

    public static Object read(Context context) {
        String value = new ReflectiveInvoker(context).invokeForString();
        return value == null ? "" : value;
    }
}
