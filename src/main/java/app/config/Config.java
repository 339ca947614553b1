/*
 * Looks up city names through a shared CityDataCache held by a process-wide singleton. The
 * constructor fetches the cache once, using the application context. Each lookup method passes its
 * arguments straight to the cache, or returns an empty string when the field is null.
 */
package app.config;

import app.assets.secure.CityDataCache;
import app.assets.singleton.BaseSingleton;
import app.telemetry.AppContext;

public class Config extends BaseSingleton {
    /**
     * This field is public and mutable. Every method below copies it into a local and checks that
     * local, so it is read only once per call.
     */
    public CityDataCache nameTable = null;

    public Config() {
        this.nameTable = CityDataCache.getInstance(AppContext.getInstance().getContext());
    }

    public static Config shared() {
        return (Config) getInstance(Config.class);
    }

    public String transform(String name, boolean flag) {
        CityDataCache cache = this.nameTable;
        if (cache == null) {
            return "";
        }
        return cache.resolveCity(name, flag);
    }

    public String findByKeyword(String name, String keyword) {
        CityDataCache cache = this.nameTable;
        if (cache == null) {
            return "";
        }
        return cache.findByKeyword(name, keyword);
    }

    public String resolve(String name) {
        CityDataCache cache = this.nameTable;
        if (cache == null) {
            return "";
        }
        return cache.getMappedName(name);
    }
}
