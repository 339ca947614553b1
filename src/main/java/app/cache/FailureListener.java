/*
 * Callback with one method that receives a text reason for a failure.
 */
package app.cache;

public interface FailureListener {
    void onFailure(String reason);
}
