/*
 * One shared instance per class, kept in a static map whose lock makes concurrent first calls
 * build only one object.
 */
package app.assets.singleton;

import java.util.HashMap;

// One instance per class, created through its public no-argument constructor.
public class BaseSingleton {

    private static final HashMap<Class<?>, Object> instances = new HashMap<>();

    public static Object getInstance(Class<?> clazz) {
        synchronized (instances) {
            Object instance = instances.get(clazz);
            if (instance == null) {
                try {
                    // A missing constructor or an exception inside it is rethrown unchecked, and
                    // nothing is cached, so the next call tries again.
                    instance = clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                instances.put(clazz, instance);
            }
            return instance;
        }
    }
}
