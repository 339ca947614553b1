package app.sysinfo;

import app.telemetry.AppContext;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReflectiveDoubleProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContext.getInstance().getContext();
        double d = 0.0d;
        try {
            Class<?> cls = Class.forName(new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}))));
            Object newInstance = cls.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            Method declaredMethod = cls.getDeclaredMethod(new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}))), new Class[]{String.class});
            declaredMethod.setAccessible(true);
            d = ((Double) declaredMethod.invoke(newInstance, new Object[]{new String(ByteCodec.decode((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{})))})).doubleValue();
        } catch (Throwable unused) {
        }
        return Integer.toString((int) d);
    }
}
