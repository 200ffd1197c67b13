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
        switch (action) {
            case 0:
                fragment.refreshUi();
                return;
            default:
                fragment.connectingDialog.dismiss();
                fragment.connectingDialog.onReadyAction = null;
                fragment.refreshUi();
                return;
        }
    }
}
