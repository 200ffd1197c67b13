/*
 * Builds a loading dialog whose layout holds a linear progress bar, a message text and a circular
 * spinner, and shows the message resource chosen at construction. onCreateDialog looks up the
 * three views in a fixed order. It keeps the id of the view currently being looked up, so that the
 * first missing view is the one named in the thrown exception.
 */
package app.chooser;

import androidx.fragment.app.DialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import binding.FragmentAlertDialogBinding;
import util.Utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrinix.seedvpn.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class ProgressDialogFragment extends DialogFragment {
    public FragmentAlertDialogBinding binding;

    /**
     * Defaults to the please-wait text. The no-argument constructor keeps this default, so a
     * recreated dialog falls back to it.
     */
    public int messageResId = R.string.please_wait;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View loadingAlertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alert_dialog, null, false);
        // Id of the view being looked up, reported if it is missing from the layout
        int missingViewId = R.id.alternativeProgressBar;
        LinearProgressIndicator progressIndicator = (LinearProgressIndicator) Utils.findChildViewById(loadingAlertLayout,
                R.id.alternativeProgressBar);
        // Each successful lookup moves missingViewId on to the next view. For example, if the
        // message text is absent, missingViewId already holds loadingMessage when control drops to
        // the throw.
        if (progressIndicator != null) {
            missingViewId = R.id.loadingMessage;
            TextView loadingMessage = (TextView) Utils.findChildViewById(loadingAlertLayout, R.id.loadingMessage);
            if (loadingMessage != null) {
                missingViewId = R.id.progressBar;
                CircularProgressIndicator circularIndicator = (CircularProgressIndicator) Utils.findChildViewById(loadingAlertLayout,
                        R.id.progressBar);
                if (circularIndicator != null) {
                    binding = new FragmentAlertDialogBinding((LinearLayout) loadingAlertLayout, progressIndicator, loadingMessage,
                            circularIndicator);
                    LinearLayout dialogAnchor = binding.root;


                    binding.loadingMessage.setText(getString(messageResId));
                    // The linear bar starts empty on every creation, whatever progress an earlier
                    // instance showed.
                    binding.alternativeProgressBar.setProgress(0);

                    // Passing 0 gives no override theme, so the builder uses its default dialog
                    // theme for the activity.
                    MaterialAlertDialogBuilder loadingAlertBuilder = new MaterialAlertDialogBuilder(requireActivity(), 0);
                    loadingAlertBuilder.setView(dialogAnchor);
                    return loadingAlertBuilder.create();
                }
            }
        }
        String resourceName = loadingAlertLayout.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ProgressDialogFragment(){}

    public ProgressDialogFragment(int messageResId){
        this.messageResId = messageResId;
    }
}
