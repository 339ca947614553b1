/*
 * Routes posts and delayed posts to the single Handler from MessageBus. It is held in a nested
 * holder class, so it is fetched when that class is first used.
 */
package app.assets.secure;

import android.os.Handler;

import app.event.bus.MessageBus;

public class HandlerUtils {

    public static void postDelayed(Runnable runnable, long delay) {
        HandlerHolder.getHandler().postDelayed(runnable, delay);
    }

    public static Handler getMainHandler() {
        return HandlerHolder.getHandler();
    }

    public static void post(Runnable runnable) {
        HandlerHolder.getHandler().post(runnable);
    }

    public static class HandlerHolder {

        public static final Handler HANDLER = MessageBus.getInstance();

        public static Handler getHandler() {
            return HANDLER;
        }
    }
}
