package app.sdk.social;

// A social agent's answer to one request.
public interface AdResponse {
    void onResult(FeeInfo result);
}
