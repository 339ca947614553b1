/*
 * The static block fills the id-to-Task map once, when the class loads, with one Task per
 * constant. call looks the id up and passes all four arguments through, each task using whichever
 * it needs. Any id outside 1 to 11 finds no entry.
 */
package app.sysinfo;

import java.util.HashMap;

// The SDK's numbered tasks, for a caller outside the Java code (the game's native side): call(id, ...) runs the
// task registered under that id, or answers null for an id that has none.
public class TaskRegistry {

    public abstract static class Task {
        /**
         * execute may throw any Throwable, and call passes it on to its caller unchanged.
         */
        public abstract Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable;
    }

    public static final int ASSET_COPY = 1;
    public static final int CONTEXT_VALUE = 2;
    public static final int COUNTER = 3;
    public static final int DEBUGGABLE = 4;
    public static final int DEVICE_INFO = 5;
    public static final int INIT = 6;
    public static final int MESSAGE = 7;
    public static final int PACKAGE_NAME = 8;
    public static final int REFLECTIVE_DOUBLE = 9;
    public static final int VERSION_CODE = 10;
    public static final int VERSION_NAME = 11;

    /**
     * Written only in the static block, so after class loading the map stays fixed.
     */
    private static final HashMap<Integer, Task> tasks = new HashMap<>();

    static {
        tasks.put(ASSET_COPY, new AssetCopyProvider());
        tasks.put(CONTEXT_VALUE, new ContextValueProvider());
        tasks.put(COUNTER, new CounterProvider());
        tasks.put(DEBUGGABLE, new DebuggableCheck());
        tasks.put(DEVICE_INFO, new DeviceInfoProvider());
        tasks.put(INIT, new InitTrigger());
        tasks.put(MESSAGE, new MessageForwarder());
        tasks.put(PACKAGE_NAME, new PackageNameProvider());
        tasks.put(REFLECTIVE_DOUBLE, new ReflectiveDoubleProvider());
        tasks.put(VERSION_CODE, new VersionCodeProvider());
        tasks.put(VERSION_NAME, new VersionNameProvider());
    }

    public static Object call(int id, int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        Task task = tasks.get(id);
        // A task may itself return null, so null alone does not show that the id was unknown.
        return task == null ? null : task.execute(intArg, longArg, stringArg, objectArg);
    }
}
