/*
 * Binds a fake ID service through Robolectric and asks for a token from a worker thread, while the
 * test thread keeps draining the main looper so the bind's connection can be delivered. It then
 * checks vendor-app detection against the package manager, before and after a package is
 * installed.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.repackage.a.a.a.a;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The token comes from a bound ID service of our own; the vendor app counts as installed from version 1.
@RunWith(RobolectricTestRunner.class)
public class IdentityClientTest {

    @Test
    public void tokenComesFromTheBoundServiceAndTheVendorAppFromThePackageManager() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The fake builds its answer from its arguments, so the expected token shows what the
        // client passed: type "oaid" and the app's own package name.
        a.a_2 service = new a.a_2() {
            @Override
            public String a(String pkg, String sigHash, String type) {
                return type + "-token-" + pkg;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor.id", "IdService"), service);
        // getToken runs on its own thread because the service connection is delivered on the main
        // looper, and only the loop below drains it.
        FutureTask<String> token = new FutureTask<>(() -> IdentityClient.InstanceHolder.instance.getToken(app, "oaid"));
        new Thread(token).start();
        // Each pass runs pending main-thread work, such as the bind's connection, then sleeps 5 ms
        // until the token task has finished.
        while (!token.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("oaid-token-com.ex.ssly.mi", token.get());

        assertFalse(IdentityClient.InstanceHolder.instance.isAppInstalled(app));
        PackageInfo vendor = new PackageInfo();
        vendor.packageName = ""; // the vendor package's name is hidden: "" with the stand-in decoders
        vendor.setLongVersionCode(1);
        // Before this install the check gives false; afterwards the shadow package manager lists
        // the package with version code 1.
        shadowOf(app.getPackageManager()).installPackage(vendor);
        assertTrue(IdentityClient.InstanceHolder.instance.isAppInstalled(app));
    }
}
