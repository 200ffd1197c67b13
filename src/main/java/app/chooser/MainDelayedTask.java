package app.chooser;

/**
 * Action 0 only refreshes the UI. Any other value also dismisses the connecting dialog and clears
 * its onReadyAction, so the dialog no longer holds this task.
 */
public final class MainDelayedTask implements Runnable {
    public final int action;

    public final MainFragment fragment;

    public MainDelayedTask(MainFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int action = this.action;
        MainFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.refreshUi();
                return;
            default:
                ConnectingDialogFragment connectingDialogFragment = fragment.connectingDialog;
                connectingDialogFragment.dismiss();
                connectingDialogFragment.onReadyAction = null;
                fragment.refreshUi();
                return;
        }
    }
}
