// Stand-in for the crash reporting SDK (Firebase Crashlytics); see the README.
package crash;

import android.util.Log;

/**
 * Stand-in for the crash reporting service (Firebase Crashlytics), which cannot be had here:
 * each recorded exception is written to Logcat.
 */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable e) {
        // Nothing is kept or sent; Crashlytics stores the non-fatal report and uploads it later.
        Log.e("CrashReporter", "recorded exception", e);
    }
}
