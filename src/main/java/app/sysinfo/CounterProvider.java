/*
 * Task that reads the count from the CounterStore singleton while holding that store's lock, and
 * returns it as a decimal string.
 */
package app.sysinfo;

import app.telemetry.AppContext;

import java.util.Objects;

public final class CounterProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int intArg, long longArg, String stringArg, Object objectArg) throws Throwable {
        int count;
        CounterStore counterStore = CounterStore.getInstance(AppContext.getInstance().getContext());
        // A null store fails here with NullPointerException before the lock is taken.
        Objects.requireNonNull(counterStore);
        try {
            synchronized (counterStore) {
                count = counterStore.getCount();
            }
        } catch (Exception unused) {
            // Any Exception from getCount gives "-1"; other Throwables, such as Errors, still
            // propagate.
            count = -1;
        } catch (Throwable e) {
            throw e;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(count);
        return sb.toString();
    }
}
