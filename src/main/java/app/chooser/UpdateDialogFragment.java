/*
 * Builds the update prompt from two checks: whether Utils reports an update as required, and
 * whether a project website URL is set. A required update switches the title and drops the later
 * button. A non-empty URL adds a neutral button and changes the positive label. Positive and
 * neutral clicks go to UpdateDialogButtonListener with kinds 0 and 1.
 */
package app.chooser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.Utils;
import androidx.fragment.app.DialogFragment;

public class UpdateDialogFragment extends DialogFragment {

    public static final int DEFAULT_MODE = 0;
    /**
     * Kinds 3 and 4 of NoOpDialogClickListener; UpdateDialogButtonListener calls positiveListener
     * after opening the update page.
     */
    public final DialogInterface.OnClickListener positiveListener = new NoOpDialogClickListener(3);
    public final DialogInterface.OnClickListener laterListener = new NoOpDialogClickListener(4);

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        boolean forceUpdate = Utils.isUpdateRequired(requireContext());
        // A null URL and an empty one both count as absent, so neither adds the neutral button.
        boolean isPlayStoreUrlValid = AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty();
        int titleResource = forceUpdate ? R.string.force_update_dialog_title : R.string.update_dialog_title;
        int positiveBtnResource =
                isPlayStoreUrlValid ? R.string.update_dialog_positive_button_play_store : R.string.update_dialog_positive_button_update_now;

        final MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        builder.setTitle(getString(titleResource));
        builder.setMessage(getString(R.string.update_dialog_text));

        builder.setPositiveButton(positiveBtnResource, new UpdateDialogButtonListener(this, 0));

        if (isPlayStoreUrlValid) {
            builder.setNeutralButton(R.string.update_dialog_neutral_button, new UpdateDialogButtonListener(this, 1));
        }
        // Without the negative button a required update leaves only the positive button and, if a
        // URL is set, the neutral one; for example, required with no URL gives a single button.
        if (!forceUpdate) {
            builder.setNegativeButton(R.string.rate_us_dialog_later_button, laterListener);
        }
        return builder.create();
    }

}
