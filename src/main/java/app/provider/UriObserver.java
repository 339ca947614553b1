/*
 * Content observer that, on any change notification, re-runs IdentityManager.queryService with the
 * type and key it was built with, or logs an error when it was given no manager.
 */
package app.provider;

import android.database.ContentObserver;
import android.util.Log;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class UriObserver extends ContentObserver {

        public IdentityManager client;
        public int type;
        public String key;

        public UriObserver(IdentityManager client, int type, String key) {
            // With a null Handler, onChange is called directly rather than posted to a Handler's
            // Looper.
            super(null);
            this.client = client;
            this.type = type;
            this.key = key;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (null != client) {
                client.queryService(type, key);
            } else {
                Log.e(XorStringDecoder.decode(new byte[]{}, 207), StringDecoder.decryptString(new byte[]{}, 196));
            }
        }
    }
