/*
 * Callback with a single no-argument method, signalling that some work has finished.
 */
package app.cache;

public interface CompletionListener {
    void onComplete();
}
