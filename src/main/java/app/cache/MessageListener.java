/*
 * Callback with one method that receives an action string as a message.
 */
package app.cache;

public interface MessageListener {
    void onMessage(String action);
}
