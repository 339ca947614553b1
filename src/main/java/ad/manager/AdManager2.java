package ad.manager;

// The native-ad hub.
public class AdManager2 {

    private static final AdManager2 instance = new AdManager2();

    public static AdManager2 getInstance() {
        return instance;
    }

    // Shows an ad that was asked for while it could not be shown.
    public void checkPendingAd() {
    }
}
