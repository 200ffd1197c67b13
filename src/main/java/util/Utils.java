/*
 * Static helpers the screens call directly. They keep no state of their own; recordEvent counts
 * through the PreferencesManager it is given.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.widget.Toast;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.CrossCutting.PreferencesManager;
import com.norrinix.seedvpn.R;

/**
 * Small helpers of the screens: view lookup, the network check, messages and counters.
 */
public final class Utils {
    /**
     * The first view with the id under the root's children, or null.
     */
    public static View findChildViewById(View root, int id) {
        // A root that is not a ViewGroup gives null; the root's own id is never matched, because
        // only its children are searched.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child's findViewById checks the child and its descendants, so the first
            // matching child in index order wins.
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager or an active network the check gives false.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(View view, int messageId, int duration, View.OnClickListener action) {
        // A duration of 0 becomes Snackbar.LENGTH_SHORT; any other value is passed to Snackbar as
        // is.
        Snackbar.make(view, messageId, duration == 0 ? Snackbar.LENGTH_SHORT : duration).show();
    }

    public static boolean isFragmentActive(Fragment fragment) {
        // Active means added, not being removed and not detached.
        return fragment.isAdded() && !fragment.isRemoving() && !fragment.isDetached();
    }

    public static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Opens the app's store page, or its web page when no store app is installed.
     */
    public static void openStorePage(Activity activity) {
        Intent store = viewIntent("market://details?id=" + activity.getPackageName());
        // No app handles the market scheme, so the web page of the store is used instead.
        if (store.resolveActivity(activity.getPackageManager()) == null) {
            store = viewIntent("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
        try {
            activity.startActivity(store);
        } catch (ActivityNotFoundException e) {
            // Reached when even the web link has no handler; a toast replaces the page.
            Toast.makeText(activity, R.string.no_browser_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openUpdatePage(Activity activity) {
        // Same target as openStorePage.
        openStorePage(activity);
    }

    /**
     * An update is required when the latest version's major number is above this app's.
     */
    public static boolean isUpdateRequired(Context context) {
        // Example: latest "2.1" against app "1.9" compares 2 > 1 and is true; "1.9" against "1.2"
        // compares 1 > 1 and is false.
        return major(AppConfig.LatestVersion) > major(AppConfig.AppVersion);
    }

    private static int major(String version) {
        try {
            // A null or non-numeric version throws and counts as 0, so a missing latest version
            // never requires an update.
            return Integer.parseInt(version.split("\\.")[0]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Whether the device is ready to run the VPN: the user has given the VPN consent.
     */
    public static boolean checkDeviceState(Context context) {
        // VpnService.prepare returns null once consent is given, and an Intent to ask for it
        // otherwise.
        return VpnService.prepare(context) == null;
    }

    public static int recordEvent(PreferencesManager preferences, String key) {
        // Returns whatever PreferencesManager.increment gives for that key.
        return preferences.increment(key);
    }
}
