package app.chooser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norrinix.seedvpn.CrossCutting.AppConfig;
import com.norrinix.seedvpn.R;

import common.AlertParams;
import dialog.AlertBuilder;
import helpers.UiUtils;
import screen.BaseDialogFragment;

/**
 * Update prompt whose title and buttons depend on whether an update is required and whether a
 * project URL is configured.
 */
public class UpdateDialogFragment extends BaseDialogFragment {

    public static final int DEFAULT_MODE = 0;
    public final DialogInterface.OnClickListener positiveListener = new NoOpDialogClickListener(3);
    public final DialogInterface.OnClickListener laterListener = new NoOpDialogClickListener(4);

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        boolean forceUpdate = UiUtils.isUpdateRequired(requireContext());
        // A null or empty URL selects the "update now" wording and drops the neutral button, whose
        // kind 1 listener would open that URL.
        boolean isPlayStoreUrlValid = AppConfig.ProjectWebsiteUrl != null && !AppConfig.ProjectWebsiteUrl.isEmpty();
        int titleResource = forceUpdate ? R.string.force_update_dialog_title : R.string.update_dialog_title;
        int positiveBtnResource =
                isPlayStoreUrlValid ? R.string.update_dialog_positive_button_play_store : R.string.update_dialog_positive_button_update_now;

        final AlertBuilder builder =
                new AlertBuilder(requireContext(), R.style.ThemeOverlay_App_MaterialAlertDialog);
        builder.setTitle(getString(titleResource));
        AlertParams params = (AlertParams) builder.params;
        params.message = getString(R.string.update_dialog_text);
        params.view = contentView;

        params.positiveButtonText = params.context.getText(positiveBtnResource);
        // Kind 0 opens the update page and then delegates to positiveListener.
        params.positiveButtonListener = new UpdateDialogButtonListener(this, 0);

        if (isPlayStoreUrlValid) {
            params.neutralButtonText = params.context.getText(R.string.update_dialog_neutral_button);
            params.neutralButtonListener = new UpdateDialogButtonListener(this, 1);
        }
        // A required update offers no "later" button, so the dialog shows only the positive and
        // possibly the neutral choice.
        if (!forceUpdate) {
            params.negativeButtonText = params.context.getText(R.string.rate_us_dialog_later_button);
            params.negativeButtonListener = laterListener;
        }
        return builder.create();
    }

}
