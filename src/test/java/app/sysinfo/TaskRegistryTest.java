package app.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskRegistryTest {

    @Test
    public void eachRegisteredTaskAnswersThroughTheRegistry() throws Throwable {
        assertEquals("com.ex.ssly.mi", TaskRegistry.call(TaskRegistry.PACKAGE_NAME, 0, 0, null, null));
        assertEquals(Boolean.FALSE, TaskRegistry.call(TaskRegistry.DEBUGGABLE, 0, 0, null, null));
        assertEquals("1", TaskRegistry.call(TaskRegistry.COUNTER, 0, 0, null, null));
        assertNull(TaskRegistry.call(TaskRegistry.MESSAGE, 0, 0, "from the game", null));
        assertEquals("from the game", ShadowLog.getLogsForTag("LogSink").get(0).msg);
        assertNull(TaskRegistry.call(99, 0, 0, null, null));
        // The asset, provider, class and method names these read are hidden: the copy finds only the files
        // directory where its old copy would be (2) and no asset to copy.
        assertEquals(2, TaskRegistry.call(TaskRegistry.ASSET_COPY, 0, 0, null, null));
        assertEquals("", TaskRegistry.call(TaskRegistry.CONTEXT_VALUE, 0, 0, null, null));
        assertEquals("", TaskRegistry.call(TaskRegistry.DEVICE_INFO, 0, 0, null, null));
        assertEquals("0", TaskRegistry.call(TaskRegistry.REFLECTIVE_DOUBLE, 0, 0, null, null));
        assertNull(TaskRegistry.call(TaskRegistry.INIT, 0, 0, null, null));
    }
}
