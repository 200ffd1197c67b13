/*
 * Handles the rate dialog's two buttons. Type 0 opens the store page, stores true under RUDSA and
 * calls the fragment's rateListener. Any other type calls laterListener. Both then store the
 * current date under RULAD, after the listener has run.
 */
package app.chooser;

import android.content.DialogInterface;

import java.util.Date;

import util.Utils;

public final class RateDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public final RateDialogFragment dialogFragment;

    public RateDialogClickListener(RateDialogFragment dialogFragment, int type) {
        this.type = type;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0:
                Utils.openStorePage(dialogFragment.getActivity());
                // prefs is set by injection on attach, so a click before that would find it null.
                dialogFragment.prefs.putBoolean("RUDSA", true);
                dialogFragment.rateListener.onClick(dialogInterface, which);
                dialogFragment.prefs.putDate("RULAD", new Date());
                return;
            default:
                dialogFragment.laterListener.onClick(dialogInterface, which);
                dialogFragment.prefs.putDate("RULAD", new Date());
                return;
        }
    }
}
