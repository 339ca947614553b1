package app.sysinfo;

import app.telemetry.AppContext;

import java.util.Objects;

public final class CounterProvider extends TaskRegistry.Task {
    @Override
    public Object execute(int i, long j, String str, Object obj) throws Throwable {
        int i2;
        CounterStore counterStore = CounterStore.getInstance(AppContext.getInstance().getContext());
        Objects.requireNonNull(counterStore);
        try {
            synchronized (counterStore) {
                i2 = counterStore.getCount();
            }
        } catch (Exception unused) {
            i2 = -1;
        } catch (Throwable th) {
            throw th;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(i2);
        return sb.toString();
    }
}
