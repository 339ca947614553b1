/*
 * PollTask calls this once, when its poll becomes ready.
 */
package sdk.core.plugin;

public interface PollCallback {
    void onPoll();
}
