/*
 * Drives one request through show, cancel, click, result and close while the listener maps change
 * in between, and checks which listener hears each step in what order. The tag listener is in
 * place alone when the show arrives, so it hears only that; once id 5 has a listener, every later
 * answer goes there and the tag listener hears nothing more. The close also takes the id listener
 * out of idListeners.
 */
package ad.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The listeners the game registers with PopupManager hear a request's answers, those registered by request id
// before those registered by tag; a result for the ad reaches them as a PopupRecord of its content.
@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    /**
     * Records each callback by name, and an update with the record's content, so the full sequence
     * can be compared as one list.
     */
    static class Listener implements PopupManager.PopupCallback {
        final List<String> heard = new ArrayList<>();

        public void onClicked(AdRequest r) { heard.add("clicked"); }
        public void onDismiss(AdRequest r) { heard.add("dismiss"); }
        public void onHide(AdRequest r) { heard.add("hide"); }
        public void onShow(AdRequest r) { heard.add("show"); }
        public void onUpdate(AdRequest r, PopupRecord record) { heard.add("update " + record.getContent()); }
    }

    @Test
    public void answersReachTheListenerOfTheRequestIdBeforeThatOfItsTag() {
        PopupManager popups = PopupManager.getInstance();
        Listener byTag = new Listener();
        Listener byId = new Listener();
        // The id "5" is what links the request to the idListeners key 5 below; "hello" is the
        // content that comes back in the update.
        AdRequest request = AdManagerTest.request("id", "5", "tag", "popup", "content", "hello");
        popups.tagListeners.put("popup", byTag);
        request.onShow();
        // Put in after the show, so the show reached only byTag; the cancel that follows already
        // comes to byId as "hide".
        popups.idListeners.put(5, byId);
        request.cancel();
        request.onClicked();
        // A result with code 0 and the request's own content arrives at the listener as an update
        // whose record holds "hello".
        AdManager.getInstance().postAdResult(0, request.getContent(), request);
        request.onClose();
        assertEquals(asList("show"), byTag.heard);
        assertEquals(asList("hide", "clicked", "update hello", "dismiss"), byId.heard);
        assertFalse(popups.idListeners.containsKey(5));
    }
}
