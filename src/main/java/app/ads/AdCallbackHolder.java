/*
 * Lazily created singleton that holds one ResponseListener and forwards a boolean reply to it.
 * setListener must run before notifyResponse, since the listener is null until then; a later
 * setListener replaces the earlier one.
 */
package app.ads;

import app.strings.xor.XorStringDecoder;

public class AdCallbackHolder {
    public static AdCallbackHolder instance;
    public ResponseListener responseListener;
    public interface ResponseListener {
        void onResponse(boolean accepted);
    }
    public AdCallbackHolder() {
        XorStringDecoder.decode(new byte[]{}, 76);
        responseListener = null;
    }

    public static AdCallbackHolder getInstance() {
        if (instance == null) {
            instance = new AdCallbackHolder();
        }
        return instance;
    }

    public void notifyResponse(boolean accepted) {
        responseListener.onResponse(accepted);
    }


    public void setListener(ResponseListener listener) {
        this.responseListener = listener;
    }
}
