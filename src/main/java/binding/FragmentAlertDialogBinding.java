package binding;

import android.view.View;

/**
 * The views of the progress dialog's layout.
 */
public final class FragmentAlertDialogBinding {
    public final View root;
    public final View alternativeProgressBar;
    public final View loadingMessage;
    public final View progressBar;

    public FragmentAlertDialogBinding(View root, View alternativeProgressBar, View loadingMessage, View progressBar) {
        this.root = root;
        this.alternativeProgressBar = alternativeProgressBar;
        this.loadingMessage = loadingMessage;
        this.progressBar = progressBar;
    }
}
