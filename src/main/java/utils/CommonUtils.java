/*
 * Holds one process-wide Volley queue, created lazily, and posts delayed tasks to the main thread.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The HTTP queue all server-list sources share, and delayed work on the main thread.
 */
public final class CommonUtils {
    private static RequestQueue queue;

    /**
     * Returns the same queue after the first call; it is synchronized so two first callers cannot
     * build two queues.
     */
    public static synchronized RequestQueue newRequestQueue(Context context) {
        if (queue == null) {
            queue = newQueue(context);
        }
        return queue;
    }

    /**
     * A started Volley queue over HttpURLConnection, with its disk cache in the app's cache dir.
     */
    public static RequestQueue newQueue(Context context) {
        // Built from the application context's cache directory, in a "volley" subfolder.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        RequestQueue created = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Started here, so requests added to it run at once.
        created.start();
        return created;
    }

    public static void runDelayed(long delayMillis, Runnable task) {
        // A new main-looper Handler each call; the delay counts from the moment of posting.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
