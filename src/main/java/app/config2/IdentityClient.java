/*
 * Obtains a token from a remote service bound through an explicit Intent, through a lazily created
 * singleton. getToken binds on first use and waits on lock for up to 3000 ms until the connection
 * callback stores the service and notifies. queryService then caches the caller's package name and
 * a lowercase hex digest of its first signing signature, and passes both with the type to the
 * service. Both methods return an empty string rather than null when no token comes back.
 * isAppInstalled separately checks that a fixed package is installed with a version code of at
 * least 1.
 */
package app.config2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.repackage.a.a.a.a;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

/**
 * 通过绑定的远程服务获取 token
 */
public class IdentityClient {

    /**
     * 远程服务接口
     */
    public a service = null;

    /**
     * 包名
     */
    public String packageName = null;

    /**
     * 签名摘要
     */
    public String signatureHash = null;

    /**
     * 同步锁
     */
    public final Object lock = new Object();

    /**
     * 构造函数
     *
     * @see InstanceHolder
     */
    private IdentityClient(){
        //do nothing
    }

    /**
     * 静态内部类实现单例模式
     */
    public static class InstanceHolder {
        /**
         * The JVM initializes InstanceHolder, and so creates this instance, only on first access,
         * and does it once under class-initialization locking.
         */
        public static final IdentityClient instance = new IdentityClient();
    }

    /**
     * One callback is shared by every bindService call. It fills service on connect and clears it
     * on disconnect, so the next getToken binds again.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            service = a.a_2.a(binder);
            // Wakes the thread blocked in getToken's lock.wait. notify must hold the monitor of
            // the same object, or it throws IllegalMonitorStateException.
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    /**
     * 获取token
     * 阻塞式方法，可能会阻塞调用线程，等待服务连接最多3s
     *
     * @param ctx 应用程序 context
     * @param type apiType
     * @return token，失败时为空字符串
     * @throws IllegalStateException 如果在主线程调用会抛此异常
     */
    public synchronized String getToken(Context ctx, String type) {
        // The method is synchronized, so one caller at a time binds and waits. The main thread is
        // refused because the wait below could block it for up to 3 seconds, and
        // onServiceConnected is itself delivered on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decryptString(new byte[]{}, 231));
        }
        if (service == null) {
            Intent bindIntent = new Intent();
            bindIntent.setComponent(new ComponentName(StringDecoder.decryptString(new byte[]{}, 23),
                    XorStringDecoder.decode(new byte[]{}, 107)));
            bindIntent.setAction(XorStringDecoder.decode(new byte[]{}, 84));
            // When bindService returns false, no wait happens and the null check below returns an
            // empty string.
            boolean bound = ctx.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
            if (bound) {
                synchronized (lock) {
                    try {
                        // Returns early when onServiceConnected notifies. Otherwise it times out
                        // after 3000 ms with service still null.
                        lock.wait(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (service == null) {
                return "";
            }

            try {
                // A RemoteException is logged and falls through to the final empty-string return,
                // as in the branch below.
                return queryService(ctx, type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return queryService(ctx,type);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";

    }

    /**
     * 调用远程服务获取 token
     *
     * @param ctx 应用程序 context
     * @param apiType 查询类型
     * @return token，为空时返回空字符串
     */
    public final String queryService(Context ctx, String apiType) throws RemoteException {
        // Cached after the first call, so later calls skip the lookup.
        if (TextUtils.isEmpty(packageName)) {
            packageName = ctx.getPackageName();
        }
        // The digest is computed only when none is cached. If the package lookup or the algorithm
        // lookup fails, it stays null and the next call tries again.
        if (TextUtils.isEmpty(signatureHash)) {
            Signature[] signatures = null;
            try {
                signatures = ctx.getPackageManager().
                        getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            signatureHash = null;
            if (null != signatures && signatures.length > 0) {
                // Only the first signature is hashed, even when the package has several.
                Signature signature = signatures[0];
                String hashAlgorithm = StringDecoder.decryptString(new byte[]{}, 208);
                byte[] signatureBytes = signature.toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
                    if (digest != null) {
                        byte[] hash = digest.digest(signatureBytes);
                        // 每个字节转为两位小写十六进制
                        StringBuilder builder = new StringBuilder();
                        for (byte b : hash) {
                            // Setting bit 8 forces three hex digits, and the substring keeps the
                            // last two. For example, byte -1 gives 0xff | 0x100 = "1ff", which
                            // becomes "ff", and byte 10 gives "10a", which becomes "0a".
                            builder.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        signatureHash = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }

        String token;
        // signatureHash can still be null here when hashing failed, and it is passed on unchanged.
        token = ((a.a_2.a_3) service).a(packageName, signatureHash, apiType);

        // A null token and an empty token both become "".
        if (null != token && !TextUtils.isEmpty(token)) {
            return token;
        } else {
            return "";
        }
    }


    /**
     * 判断提供服务的应用是否已经安装
     *
     * @param ctx 上下文
     * @return true安装，false未安装
     */
    public boolean isAppInstalled(final Context ctx) {
        boolean installed = false;
        try {
            // A missing package throws NameNotFoundException, which is caught, so the method
            // returns false.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(StringDecoder.decryptString(new byte[]{}, 121), 0);
            //获取版本号，应用版本号至少是1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (null != packageInfo && packageInfo.getLongVersionCode() >= 1) {
                    installed = true;
                }
            } else {
                if (null != packageInfo && packageInfo.versionCode >= 1) {
                    installed = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installed;
    }
}
