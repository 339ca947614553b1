/*
 * Task that loads a class by a name decoded through ByteCodec and builds it with the shared
 * context. It then calls one of the class's String-taking methods and returns the Double result
 * truncated to an int string.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectiveDoubleProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        double value = 0.0d;
        try {
            Class<?> cls = Class.forName(new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}))));
            Object instance = cls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Method method = cls.getDeclaredMethod(new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}))), new Class[]{String.class});
            method.setAccessible(true);
            // The result is cast to Double, so a null or non-Double return throws and leaves the
            // default value.
            value = ((Double) method.invoke(instance, new Object[]{new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{})))})).doubleValue();
        } catch (Throwable unused) {
        }
        // Truncates toward zero, e.g. 3.9 gives "3" and -3.9 gives "-3"; any failure above leaves
        // "0".
        return Integer.toString((int) value);
    }
}
