package app.chooser;

import android.view.View;

/**
 * Kind 0 is the splash screen's retry: it starts the flow again. Other kinds do nothing.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                SplashFragment fragment = (SplashFragment) target;
                fragment.startVpnConnection();
                break;
            }
            default:
                break;
        }
    }
}
