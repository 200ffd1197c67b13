/*
 * Holds the splash screen's views in final fields, taken as given from the caller, which has
 * already inflated the layout and found each view.
 */
package binding;

import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The views of the splash layout.
 */
public final class FragmentSplashBinding {
    public final ConstraintLayout root;
    public final TextView loadingText;
    public final LinearProgressIndicator progressBar;
    public final TextView progressText;
    public final Button retryButton;

    /**
     * Arguments are stored unchanged, null included, and nothing here checks that they belong to
     * one layout.
     */
    public FragmentSplashBinding(ConstraintLayout root, TextView loadingText, LinearProgressIndicator progressBar, TextView progressText, Button retryButton) {
        this.root = root;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.retryButton = retryButton;
    }
}
