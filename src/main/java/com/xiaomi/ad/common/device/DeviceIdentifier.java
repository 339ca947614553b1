/*
 * Gets a device identifier by loading a provider class by name through reflection and calling one
 * of its methods with a Context. The answer is cached both in memory and in a PreferenceStore. The
 * constructor does the whole lookup once, so the double-checked singleton keeps the first
 * context's result for the life of the process. A stored value is reused when present. A result
 * equal to a decoded marker string is returned as null. Reflection failures are swallowed and
 * leave the provider or method null, and invokeIdMethod then returns a fallback string instead.
 */
package com.xiaomi.ad.common.device;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.PreferenceStore;

import java.lang.reflect.Method;

public class DeviceIdentifier
{
    public static final String TAG = null;
    public static final String PREFS_NAME = null;
    public static final String KEY_DEVICE_ID = null;
    public static final String PROVIDER_CLASS_NAME = null;
    /**
     * This is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    public static volatile DeviceIdentifier instance;
    public Object idProvider;
    public String deviceId;
    public Method idMethod;

    public Class<?> idProviderClass;

    public PreferenceStore store;

    public DeviceIdentifier(Context context)
    {
        // If loading or instantiating the class fails, idProviderClass and idProvider stay null.
        // findMethod then throws a NullPointerException, which its catch absorbs, so idMethod is
        // null too.
        final String className = XorStringDecoder.decode(new byte[]{}, 214);
        try
        {
            this.idProviderClass = Class.forName(className);
            this.idProvider = this.idProviderClass.newInstance();
        }
        catch (Exception ignore)
        {
        }
        String method = XorStringDecoder.decode(new byte[]{}, 50);
        this.idMethod = findMethod(this.idProviderClass, method, Context.class);
        this.deviceId = loadDeviceId(context);
    }

    /**
     * Looks up a public method with exactly these parameter types. Any exception, including one
     * from a null class, gives null.
     */
    private Method findMethod(Class<?> cls, String methodName, Class<?>... params)
    {
        Method m = null;
        try
        {
            m = cls.getMethod(methodName, params);
        }
        catch (Exception ignore)
        {
        }
        return m;
    }

    public static DeviceIdentifier getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DeviceIdentifier.class)
            {
                if (instance == null)
                {
                    instance = new DeviceIdentifier(context);
                }
            }
        }

        return instance;
    }

    /**
     * Created lazily on the application context, so holding it does not keep an activity alive.
     */
    private PreferenceStore getStore(Context context)
    {
        if (this.store == null)
        {
            this.store = new PreferenceStore(context.getApplicationContext(), StringDecoder.decryptString(new byte[]{}, 132));
        }
        return this.store;
    }

    private String loadDeviceId(Context context)
    {
        String result;
        // A null context gives a null id without touching the store or the provider.
        if (context == null)
        {
            return null;
        }

        String storedKey = XorStringDecoder.decode(new byte[]{}, 171);
        result = getStore(context).getString(storedKey, null);
        // The provider is called only when the store has no value. Its result, fallback strings
        // included, is then written under a separately decoded key.
        if (result == null)
        {
            result = invokeIdMethod(context, this.idMethod);
            String storeKey = XorStringDecoder.decode(new byte[]{}, 255);
            getStore(context).putString(storeKey, result);
        }

        String error = XorStringDecoder.decode(new byte[]{}, 36);
        // A value equal to the decoded marker becomes null. Anything else, including null, is
        // returned unchanged.
        return TextUtils.equals(result, error) ? null : result;
    }

    private String invokeIdMethod(Context context, Method method)
    {
        Object provider = this.idProvider;
        // With no provider or no method, the second fallback string is returned. A non-String
        // result or a thrown exception gives the first fallback, and the exception is also logged.
        if (provider != null && method != null)
        {
            try
            {
                Object value = method.invoke(provider, context);
                if (value instanceof String)
                {
                    return (String) value;
                }
            }
            catch (Exception e)
            {
                MLog.e(StringDecoder.decryptString(new byte[]{}, 113), XorStringDecoder.decode(new byte[]{}, 40), e);
            }
            return XorStringDecoder.decode(new byte[]{}, 58);
        }
        return StringDecoder.decryptString(new byte[]{}, 86);
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }
}
