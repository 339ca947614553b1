package app.config;

import app.assets.secure.CityDataCache;
import app.assets.singleton.BaseSingleton;
import app.telemetry.AppContext;

public class Config extends BaseSingleton {
    public CityDataCache engine = null;

    public Config() {
        this.engine = CityDataCache.getInstance(AppContext.getInstance().getContext());
    }

    public static Config shared() {
        return (Config) getInstance(Config.class);
    }

    public String transform(String name, boolean flag) {
        CityDataCache cache = this.engine;
        if (cache == null) {
            return "";
        }
        return cache.resolveCity(name, flag);
    }

    public String combine(String name, String keyword) {
        CityDataCache cache = this.engine;
        if (cache == null) {
            return "";
        }
        return cache.findByKeyword(name, keyword);
    }

    public String resolve(String name) {
        CityDataCache cache = this.engine;
        if (cache == null) {
            return "";
        }
        return cache.getMappedName(name);
    }
}
