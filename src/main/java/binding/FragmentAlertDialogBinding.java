/*
 * Holds the progress dialog's views in final fields, set once by the constructor. It looks nothing
 * up itself, so the caller must pass views already found in the inflated layout.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The views of the progress dialog's layout.
 */
public final class FragmentAlertDialogBinding {
    public final LinearLayout root;
    public final LinearProgressIndicator alternativeProgressBar;
    public final TextView loadingMessage;
    public final CircularProgressIndicator progressBar;

    /**
     * Each argument is stored as given, null included, with no check that the views share one
     * layout.
     */
    public FragmentAlertDialogBinding(LinearLayout root, LinearProgressIndicator alternativeProgressBar, TextView loadingMessage, CircularProgressIndicator progressBar) {
        this.root = root;
        this.alternativeProgressBar = alternativeProgressBar;
        this.loadingMessage = loadingMessage;
        this.progressBar = progressBar;
    }
}
