// Stand-in for the app's native library (vpn-native-lib); see the README.
package v5;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the loader of the app's native library (vpn-native-lib), which cannot be had
 * here: it tries System.loadLibrary and logs when the library is missing.
 */
public final class NativeLibLoader {
    public static void log(String format, Object... args) {
        Log.d("NativeLibLoader", String.format(format, args));
    }

    public void load(Context context, String library, String version) {
        try {
            System.loadLibrary(library);
            log("Loaded %s", library);
        } catch (UnsatisfiedLinkError e) {
            log("%s is not on this machine; the Java stand-ins serve its calls", library);
        }
    }
}
