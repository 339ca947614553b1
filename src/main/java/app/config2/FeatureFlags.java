/*
 * Holds two global static boolean flags, both false until something assigns them.
 */
package app.config2;

public class FeatureFlags {

    public static  boolean identityFound;

    public static boolean logging;

}
