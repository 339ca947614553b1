/*
 * Builds event maps keyed by the user id and passes them to the shared stats reporter held in
 * AdProviderRegistry. Both methods do nothing when that reporter is null. One method reports
 * whether AdState has an ad for the uid. The other adds the uid to a map the caller supplies.
 */
package app.assets.secure;

import android.content.Context;

import com.adstate.AdState;

import java.util.HashMap;

import app.provider.AdProviderRegistry;
import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class AdEventReporter {

    public static void reportIsHasAdEvent(Context context, String uid) {
        boolean hasAd = AdState.hasAd(uid);
        // The flag is sent as the string "1" or "0".
        int hasAdValue = hasAd ? 1 : 0;

        if (AdProviderRegistry.statsReporter != null) {
            HashMap<String, String> eventData = new HashMap<String, String>();
            eventData.put(StringDecoder.decryptString(new byte[]{}, 91), uid);
            eventData.put(StringDecoder.decryptString(new byte[]{}, 36), ""+hasAdValue);
            AdProviderRegistry.statsReporter.reportEvent(context, StringDecoder.decryptString(new byte[]{}, 29), eventData);
        }
    }

    public static void reportX2Data(Context context, String uid, HashMap<String, String> eventData) {
        if (AdProviderRegistry.statsReporter != null) {
            // This changes the caller's map in place, so the uid entry stays in it after the call
            // returns.
            eventData.put(XorStringDecoder.decode(new byte[]{}, 207), uid);
            AdProviderRegistry.statsReporter.reportEvent(context, StringDecoder.decryptString(new byte[]{}, 215), eventData);
        }
    }
}
