/*
 * Runnable that sets the splash screen's progress bar and percentage label to one value.
 */
package tasks;

import android.widget.TextView;

import app.chooser.SplashFragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Kind 1 shows a progress value on the splash screen's bar and its percentage text.
 */
public final class ProgressTask implements Runnable {
    public final SplashFragment fragment;
    public final int progress;
    public final int kind;

    public ProgressTask(SplashFragment fragment, int progress, int kind) {
        this.fragment = fragment;
        this.progress = progress;
        this.kind = kind;
    }

    /**
     * It touches views, so it must run on the main thread while the fragment's binding is set.
     * Example: progress 40 shows "40%".
     */
    @Override
    public void run() {
        ((LinearProgressIndicator) fragment.binding.progressBar).setProgress(progress);
        ((TextView) fragment.binding.progressText).setText(progress + "%");
    }
}
