/*
 * Receives the Boolean result of an activity-result request and always calls the fragment's
 * startPingTests. Neither the result value nor kind is read here.
 */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

import app.chooser.SplashFragment;

/**
 * Kind 3: the answer to the splash screen's notification permission request; granted or not,
 * the flow goes on to the ping tests.
 */
public final class FragmentCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final SplashFragment fragment;

    public FragmentCallback(int kind, SplashFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        fragment.startPingTests();
    }
}
