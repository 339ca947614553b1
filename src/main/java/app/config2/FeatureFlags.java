package app.config2;

public class FeatureFlags {

    public static  boolean enabled;

    public static boolean logging;

}
