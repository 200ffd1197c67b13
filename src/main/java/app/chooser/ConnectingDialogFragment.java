/*
 * A progress dialog that closes only once two flags hold: an ad marked ready and a timer that runs
 * for StatusRefreshMillis. Both flags start true; startTimeout clears the timer flag and schedules
 * markTimerDone, markAdReady sets the ad flag, and each then calls dismissIfReady. When both are
 * true that method dismisses the dialog and runs onReadyAction. The methods are synchronized, so
 * the check and the dismiss happen under one lock.
 */
package app.chooser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;
import com.google.android.gms.internal.measurement.TaggedPair;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectingDialogFragment extends ProgressDialogFragment {

    public static final int DEFAULT_MODE = 0;

    public final AtomicBoolean adLoaded = new AtomicBoolean(true);
    public final AtomicBoolean timerDone = new AtomicBoolean(true);

    public Runnable onReadyAction; // called when all async job is complete
    public final TaggedPair timeoutHandler = new TaggedPair(19, null);

    public ConnectingDialogFragment() {}

    public ConnectingDialogFragment(int variant) {
        super(R.string.connect_loading_message);
    }

    @Override
    public final void onStop() {
        // The pending timer is cancelled so markTimerDone does not fire after the fragment stops.
        timeoutHandler.cancel();
        super.onStop();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }


    public final synchronized void markAdReady() {
        adLoaded.set(true);
        dismissIfReady();
    }

    public final synchronized void dismissIfReady() {
        if (adLoaded.get() && timerDone.get()) {
            // By the time dismiss triggers onDismiss both flags are already true, so onDismiss
            // does not call markAdReady again.
            dismiss();
            // onReadyAction may be null, and then the dialog just closes.
            if (null != onReadyAction) onReadyAction.run();
        }
    }

    public final synchronized void markTimerDone() {
        timerDone.set(true);
        dismissIfReady();
    }

    public final synchronized void startTimeout() {
        // Cleared before scheduling, so a dismissIfReady call made in the meantime keeps the
        // dialog open until the delay ends.
        timerDone.set(false);
        Runnable timeout = () -> markTimerDone();
        long delay = AppConfig.StatusRefreshMillis;
        timeoutHandler.cancel();
        timeoutHandler.second = timeout;
        ((Handler) timeoutHandler.first).postDelayed(timeout, delay);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A dismissal while the dialog still waits forces both flags true, so the ready path also
        // runs, once, when the dialog closes by another route.
        if (!adLoaded.get() || !timerDone.get()) {
            timerDone.set(true);
            markAdReady();
        }
        super.onDismiss(dialog);
    }
}
