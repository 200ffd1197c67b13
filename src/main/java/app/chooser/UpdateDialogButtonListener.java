/*
 * Button handler for UpdateDialogFragment. Kind 0 opens the update page and then forwards the
 * click to the fragment's positiveListener, and any other kind opens AppConfig.ProjectWebsiteUrl
 * through a view intent.
 */
package app.chooser;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.norrinix.seedvpn.R;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

import util.Utils;

public final class UpdateDialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final UpdateDialogFragment owner;

    public UpdateDialogButtonListener(UpdateDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                Utils.openUpdatePage(owner.getActivity());
                // The forwarded call runs after the page opens and receives the same dialog and
                // button values.
                owner.positiveListener.onClick(dialog, which);
                break;

            default:
                Intent marketIntent = Utils.viewIntent(AppConfig.ProjectWebsiteUrl);
                // resolveActivity returns null when no installed app handles the intent, so the
                // user gets a toast instead of startActivity throwing ActivityNotFoundException.
                if (marketIntent.resolveActivity(owner.requireActivity().getPackageManager()) != null) {
                    owner.startActivity(marketIntent);
                } else {
                    Toast.makeText(owner.requireContext(), R.string.no_browser_app_found, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }
}
