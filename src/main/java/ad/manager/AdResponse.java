package ad.manager;

// Why an ad could not be shown or rewarded, as the game's slot listener hears it (AdController.AdListener).
public class AdResponse {

    public final String code;
    public final String message;

    public AdResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
