// Stand-in for the analytics SDK (Firebase); see the README.
package u9;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the initializer of the analytics and crash-reporting SDK (Firebase), which cannot
 * be had here; their stand-ins need no setup.
 */
public final class AppInitializer {
    public static void init(Context context) {
        Log.d("AppInitializer", "analytics and crash reporting write to Logcat");
    }
}
