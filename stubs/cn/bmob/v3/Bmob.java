// Stand-in for the Bmob SDK (local replacement of the Bmob backend): start-up and callback delivery.
package cn.bmob.v3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import cn.bmob.v3.exception.BmobException;

/**
 * Starts the local backend. The server's content ships as the resource bmob_seed.json next to this
 * class; each application instance gets its own store, filled from that file.
 */
public class Bmob {

    private static BmobStore store;
    private static WeakReference<Context> owner;

    /**
     * Creates the store for this application, loading the seed data. Calling it again with the
     * same application keeps the store as it is. Any app key is accepted.
     */
    public static void initialize(Context context, String appKey) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (Bmob.class) {
            if (store != null && owner != null && owner.get() == application) {
                return;
            }
            try (InputStream in = Bmob.class.getResourceAsStream("bmob_seed.json")) {
                if (in == null) {
                    throw new IllegalStateException("bmob_seed.json not found on the class path");
                }
                store = BmobStore.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("bmob_seed.json could not be read", e);
            }
            owner = new WeakReference<>(application);
        }
    }

    /** The store of the current application, or null before initialize. */
    static synchronized BmobStore store() {
        return store;
    }

    /** Why a request can't reach the backend: no initialize, or the device has no network; null when it can. */
    static BmobException unreachable(BmobStore store) {
        if (store == null) {
            return BmobObject.notInitialized();
        }
        Context context = owner.get();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new BmobException(9016, "The network is not available,please check your network!");
        }
        return null;
    }

    /** Runs the request and its callback later on the main thread, as the SDK's callbacks arrive. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
