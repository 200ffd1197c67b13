package binding;

import android.view.View;

/**
 * The views of the splash layout.
 */
public final class FragmentSplashBinding {
    public final View root;
    public final View loadingText;
    public final View progressBar;
    public final View progressText;
    public final View retryButton;

    public FragmentSplashBinding(View root, View loadingText, View progressBar, View progressText, View retryButton) {
        this.root = root;
        this.loadingText = loadingText;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.retryButton = retryButton;
    }
}
