package app.chooser;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.seedvpn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Dialog fragment showing a linear progress bar and a message, which defaults to the please-wait
 * string.
 */
public class ProgressDialogFragment extends l1.m_2 {
    public ub.t_2 binding;

    public int messageResId = R.string.please_wait;

    @Override
    public Dialog W(Bundle savedInstanceState) {
        View loadingAlertLayout = LayoutInflater.from(j()).inflate(R.layout.fragment_alert_dialog, null, false);
        // Id of the view being looked up, reported if it is missing from the layout
        int missingViewId = R.id.alternativeProgressBar;
        LinearProgressIndicator progressIndicator = (LinearProgressIndicator) n7.a_2.k(loadingAlertLayout,
                R.id.alternativeProgressBar);
        if (progressIndicator != null) {
            // Each lookup sets missingViewId before it runs, so a failure reports the first view
            // that was not found.
            missingViewId = R.id.loadingMessage;
            TextView loadingMessage = (TextView) n7.a_2.k(loadingAlertLayout, R.id.loadingMessage);
            if (loadingMessage != null) {
                missingViewId = R.id.progressBar;
                CircularProgressIndicator circularIndicator = (CircularProgressIndicator) n7.a_2.k(loadingAlertLayout,
                        R.id.progressBar);
                if (circularIndicator != null) {
                    binding = new ub.t_2((LinearLayout) loadingAlertLayout, progressIndicator, loadingMessage,
                            circularIndicator);
                    LinearLayout dialogAnchor = (LinearLayout) binding.t;


                    ((TextView) binding.v).setText(s(messageResId));
                    ((LinearProgressIndicator) binding.u).setProgress(0);

                    m8.b_2 loadingAlertBuilder = new m8.b_2(O(), 0);
                    ((h.h_2) loadingAlertBuilder.v).q = dialogAnchor;
                    return loadingAlertBuilder.o();
                }
            }
        }
        // Reached only when a lookup returned null; the exception names that view by its resource
        // name.
        String resourceName = loadingAlertLayout.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ProgressDialogFragment(){}

    /**
     * Replaces the default message with the given string resource.
     */
    public ProgressDialogFragment(int messageResId){
        this.messageResId = messageResId;
    }
}
