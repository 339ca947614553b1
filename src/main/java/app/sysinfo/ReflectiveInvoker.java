package app.sysinfo;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveInvoker {
    public final Context context;
    public Class clazz;
    public Method method;
    public Object target;

    public ReflectiveInvoker(Context context2) {
        this.context = context2;
        try {
            this.clazz = Class.forName((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            this.target = this.clazz.newInstance();
        } catch (Exception unused) {
        }
        try {
            this.method = this.clazz.getMethod((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}), new Class[]{Context.class});
        } catch (Exception unused2) {
        }
    }

    public String invokeForString() {
        Context context2 = this.context;
        Method method2 = this.method;
        Object obj = this.target;
        String str = null;
        if (obj == null || method2 == null) {
            return null;
        }
        try {
            str = (String) method2.invoke(obj, new Object[]{context2});
        } catch (Exception unused) {
        }
        return str;
    }
}
