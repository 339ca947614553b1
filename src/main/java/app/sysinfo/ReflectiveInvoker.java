/*
 * Resolves a class and a Context-taking method by names from Decryptor.decrypt and creates an
 * instance with the no-arg constructor. invokeForString later calls that method with the stored
 * context. A failure during setup leaves the fields null, and invokeForString then returns null.
 */
package app.sysinfo;

import android.content.Context;

import java.lang.reflect.Method;

public class ReflectiveInvoker {
    public final Context context;
    public Class clazz;
    public Method method;
    public Object target;

    public ReflectiveInvoker(Context context) {
        this.context = context;
        try {
            this.clazz = Class.forName((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}));
            this.target = this.clazz.newInstance();
        } catch (Exception unused) {
        }
        try {
            // If the class lookup above failed, clazz is null, so this call throws and the
            // Exception handler leaves method null.
            this.method = this.clazz.getMethod((String) Decryptor.decrypt(16777217, 0, 0L, "", new byte[]{}), new Class[]{Context.class});
        } catch (Exception unused2) {
        }
    }

    public String invokeForString() {
        String result = null;
        // If either part of setup failed, every call returns null without using reflection.
        if (target == null || method == null) {
            return null;
        }
        try {
            // A non-String return makes the cast throw ClassCastException, which is an Exception,
            // so null is returned.
            result = (String) method.invoke(target, new Object[]{context});
        } catch (Exception unused) {
        }
        return result;
    }
}
