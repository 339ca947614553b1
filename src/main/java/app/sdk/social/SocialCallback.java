package app.sdk.social;

// A social agent's answer to one request.
public interface SocialCallback {
    void onResult(SocialResult result);
}
