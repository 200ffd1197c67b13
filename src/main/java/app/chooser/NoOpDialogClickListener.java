/*
 * Dialog click listener that ignores every click; its type is stored but not read here.
 */
package app.chooser;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public NoOpDialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // No variant performs any action on click
    }
}
