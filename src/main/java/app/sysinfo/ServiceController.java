package app.sysinfo;

import app.assets.secure.LogUtil;
import app.executor.TaskExecutor;

import android.content.Context;

// Reads the device value that a content provider gives (ProviderReader): init starts the read on a background
// thread, getInfo hands out what was read, reading it now if init has not yet.
public class ServiceController {

    private static ServiceController instance;

    private final Context context;
    private volatile String info;
    private boolean started;

    private ServiceController(Context context) {
        this.context = context;
    }

    public static synchronized ServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceController(context);
        }
        return instance;
    }

    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                info = read();
            }
        });
    }

    public Object getInfo() {
        if (info == null) {
            info = read();
        }
        return info;
    }

    private String read() {
        try {
            String value = new ProviderReader(context).queryProviderValue();
            return value == null ? "" : value;
        } catch (Throwable e) {
            LogUtil.logDebug("ServiceController", "provider not read: " + e);
            return "";
        }
    }
}
