/*
 * Builds requests with ad(), each kept in AdRegistry with an AdInfo whose icon is a bitmap of one
 * colour, then puts native views up through NativeAdManager and takes them down again. show()
 * first stores the data in the manager, then calls its private show method by reflection with no
 * host, and idles the main looper so the posted attach and layout work runs before any check.
 * setUp builds a new activity for each test and tearDown ends it; NATIVE graphics mode makes
 * drawing real, so the screenshots hold pixels. The checks read the manager's views and data by
 * request id.
 */
package ad.nativead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.ActivityHost;
import ad.manager.AdManager;
import ad.manager.AdRegistry;
import ad.manager.AdRequest;
import app.ad.overlay.AdInfo;
import adview.nativead.base.AdActionListener;
import adview.nativead.gif.DefaultAdView;
import adview.nativead.gif.DownloadAdView;
import adview.nativead.gif.DualAdView;
import adview.nativead.gif.FeedAdView;
import adview.nativead.gif.GifNativeAdView;
import adview.nativead.gif.ImageAdView;
import adview.nativead.gif.InteractionAdView;
import adview.nativead.gif.NativeAdView;
import adview.nativead.gif.SplashAdView;
import app.sdk.ad.nativead.view.StandardAdView;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ex.ssly.mi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The native ad views, shown by NativeAdManager in the game's activity and closed again; a screenshot of each
// is saved as target/adview-<view>.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAdManagerTest {

    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * The manager held by AdRegistry, shared by all tests; nothing here clears AdRegistry's ads,
     * so each test uses ids of its own (100s, 120, 130s, 140s).
     */
    private NativeAdManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        manager = AdRegistry.getInstance().nativeAdManager;
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so the next test works on a fresh one.
        controller.pause().stop().destroy();
    }

    // An ad of the tests: a request kept by AdRegistry, with native data in its own colour. It has no title:
    // AdView.setGGLogo shows the title as a label in a hidden colour, and Color.parseColor("") throws.
    public static AdRequest ad(int id, int color, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        // closeNativeAD finds a shown ad by this placement, e.g. "slot130" for id 130.
        params.put("placement", "slot" + id);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Put after id and placement, so a caller's own key of the same name replaces them.
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        AdRequest request = new AdRequest(params);
        AdInfo data = new AdInfo(RuntimeEnvironment.getApplication(), request);
        data.description = "A native ad of the tests, number " + id;
        Bitmap picture = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        data.setIcon(picture);
        // The data must be on the request before it is registered, since the views and the manager
        // read it from there.
        request.adInfo = data;
        AdRegistry.getInstance().ads.put(id, request);
        return request;
    }

    private void show(AdRequest request, AdActionListener view) throws Exception {
        // Stored before the show, so the later check that closing drops the data has something to
        // drop.
        manager.putNativeData(request.getId(), request.adInfo);
        Method show = NativeAdManager.class.getDeclaredMethod("show", AdRequest.class, ActivityHost.class, AdActionListener.class);
        show.setAccessible(true);
        // The host is null; the view is placed in the activity's container for its tag without
        // one.
        show.invoke(manager, request, null, view);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void screenshot(String name) throws Exception {
        screenshot(activity, name);
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, so the window must already be laid out: a width or height of
        // 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: the target directory must exist under the working directory, or the
        // stream fails to open.
        File png = new File("target/adview-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    // Each view type is put into the activity (the container of its tag) and is gone, with its request
    // closed, after closeNativeAdById.
    @Test
    public void eachViewIsShownInTheActivityAndClosedAgain() throws Exception {
        // The native view gets a media view too: a 40x120 frame in FIT_XY, so its drawn width
        // follows the view's width and not the bitmap's.
        AdRequest media = ad(100, 0xFF43A047, "adType", "native");
        ImageView video = new ImageView(app);
        Bitmap frame = Bitmap.createBitmap(40, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF00897B);
        video.setImageBitmap(frame);
        video.setScaleType(ImageView.ScaleType.FIT_XY);
        media.adInfo.setView(video);
        Object[][] views = {
                {"default", ad(101, 0xFFE53935)}, {"image", ad(102, 0xFF8E24AA)}, {"feed", ad(103, 0xFF3949AB)},
                {"standard", ad(104, 0xFF00ACC1)}, {"gif", ad(105, 0xFFFDD835)}, {"interaction", ad(106, 0xFFF4511E)},
                {"download", ad(107, 0xFF6D4C41)}, {"dual", ad(108, 0xFF546E7A)}, {"splash", ad(109, 0xFFD81B60)},
                {"native", media}};
        // Only registered, not put in the table: the dual view names ids 111 and 112 in its JSON
        // and shows those two ads.
        ad(111, 0xFF7CB342);
        ad(112, 0xFF5E35B1);
        for (Object[] entry : views) {
            String name = (String) entry[0];
            AdRequest request = (AdRequest) entry[1];
            AdInfo data = (AdInfo) request.adInfo;
            AdActionListener view;
            switch (name) {
                case "default": view = new DefaultAdView(app, data); break;
                case "image": view = new ImageAdView(app, data); break;
                case "feed": view = new FeedAdView(app, data); break;
                case "standard": view = new StandardAdView(app, data); break;
                case "gif": view = new GifNativeAdView(app, data); break;
                case "interaction": view = new InteractionAdView(app, data); break;
                case "download": view = new DownloadAdView(app, data); break;
                // Takes the ids of its two ads, not one AdInfo; the request of entry 108 only keys
                // it in the manager.
                case "dual": view = new DualAdView(app, "[{\"id\":\"111\"},{\"id\":\"112\"}]"); break;
                case "splash": view = new SplashAdView(app, data); break;
                default: view = new NativeAdView(app, data); break;
            }
            show(request, view);
            View shown = (View) view;
            // isShown is true only when the view is attached and it and all its parents are
            // visible.
            assertTrue(name, shown.isShown());
            assertSame(name, view, manager.getBaseNativeViewById(request.getId()));
            if (name.equals("gif")) {
                ImageView background = shown.findViewById(R.id.byi);
                // Polls up to 100 times, sleeping 20 ms and then idling the looper each time
                // (about 2 s of real time), until the background ImageView has a drawable.
                for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
                    Thread.sleep(20);
                    idle();
                }
                assertTrue("the GIF background is loaded and moves", background.getDrawable() instanceof Animatable);
            }
            if (name.equals("native")) {
                // Equal widths show the media view filled its frame; the check below keeps two
                // zero widths from passing.
                assertEquals("the media view is as wide as its frame", ((View) video.getParent()).getWidth(), video.getWidth());
                assertTrue(video.getWidth() > 0);
            }
            screenshot(name);

            // Closing by id must detach the view, drop both the view and the data, and close the
            // request.
            manager.closeNativeAdById(request.getId());
            idle();
            assertNull(name, shown.getParent());
            assertNull(name, manager.getBaseNativeViewById(request.getId()));
            assertNull(name, manager.getNativeDataById(request.getId()));
            if (name.equals("dual")) {
                // For the dual view the two ads it showed are the ones closed, not the request
                // that keyed it.
                assertEquals(AdRequest.STATE_CLOSED, AdRegistry.getInstance().getAd(111).getState());
                assertEquals(AdRequest.STATE_CLOSED, AdRegistry.getInstance().getAd(112).getState());
            } else {
                assertEquals(name, AdRequest.STATE_CLOSED, request.getState());
            }
        }
    }

    // Native data that arrives for a request is kept, and dispatched when the ad is opened; the view is chosen
    // by the request's SDK type, whose names are hidden, so the request fails there and its data is let go.
    @Test
    public void openedNativeDataIsDispatchedAndStopsAtTheHiddenSdkType() {
        AdRequest request = ad(120, 0xFFE53935, "sdkType", "own", "openType", "own");
        // Setting native data on the request hands it to the manager, as the next check shows.
        request.setAdInfo(request.adInfo);
        assertNotNull(manager.getNativeDataById(120));
        // The open fails at the SDK type dispatch, and the failure also releases the data kept for
        // id 120.
        AdManager.getInstance().openAd(request, AdRegistry.getInstance().createActivityHost(request));
        assertEquals(AdRequest.STATE_FAILED, request.getState());
        assertNull(manager.getNativeDataById(120));
        assertNull(manager.getBaseNativeViewById(120));
    }

    // A shown ad closes by its placement, and by its request as an embedded ad (the template banner).
    @Test
    public void closesByPlacementAndAsEmbeddedAd() throws Exception {
        AdRequest first = ad(130, 0xFFE53935);
        DefaultAdView view = new DefaultAdView(app, (AdInfo) first.adInfo);
        show(first, view);
        // No shown ad has placement "slot131", so nothing closes and the view of 130 stays up.
        manager.closeNativeAD("slot131");
        assertTrue(view.isShown());
        manager.closeNativeAD("slot130");
        assertNull(view.getParent());
        // A click event for the closed ad finds no view and is dropped.
        manager.eventCallBack(130, 1, null);

        AdRequest banner = ad(132, 0xFF3949AB);
        // Returns true once the template view is set up; it is attached after the idle and kept
        // under id 132.
        assertTrue(manager.openEmbeddedAd(banner.adInfo, AdRegistry.getInstance().createActivityHost(banner)));
        idle();
        View template = (View) manager.getBaseNativeViewById(132);
        assertTrue(template.isShown());
        screenshot("template");
        // Closing by the request detaches the template and closes the request, as for a shown
        // view.
        manager.closeEmbeddedAd(banner);
        assertNull(template.getParent());
        assertEquals(AdRequest.STATE_CLOSED, banner.getState());
    }

    // A new native splash replaces the one on the screen, and ends by itself after the ad's time.
    @Test
    public void aNewNativeSplashReplacesTheShownOneAndEndsAfterItsTime() {
        AdRequest first = ad(140, 0xFFD81B60);
        AdRequest second = ad(141, 0xFF00ACC1);
        // Takes the AdInfo alone; the view is then found by the request id 140.
        manager.showNatSplash(first.adInfo);
        idle();
        View shown = (View) manager.getBaseNativeViewById(140);
        assertTrue(shown.isShown());
        // The second splash takes the first one's place: the first is detached and its request
        // closed.
        manager.showNatSplash(second.adInfo);
        idle();
        assertNull(shown.getParent());
        assertEquals(AdRequest.STATE_CLOSED, first.getState());
        View next = (View) manager.getBaseNativeViewById(141);
        assertTrue(next.isShown());
        // 1100 ms of looper time pass with no close call, so the splash's own timed end removes it
        // and closes the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(next.isShown());
        assertNull(manager.getBaseNativeViewById(141));
        assertEquals(AdRequest.STATE_CLOSED, second.getState());
    }
}
