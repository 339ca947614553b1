package app.sdk.core.framework.registry;

import android.util.SparseArray;

import java.util.HashMap;

// A module's service registry: service interface -> implementations by index.
public interface ServiceProvider {
    HashMap<Class, SparseArray<Object>> getServices();
}
