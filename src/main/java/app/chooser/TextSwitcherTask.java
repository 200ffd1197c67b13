/*
 * Posted on the main looper by SplashFragment. Kind 0 shows the next loading message with a
 * slide-in animation and reposts itself after AppConfig.ConnectDelayMillis, forming a loop that
 * stops on its own. Any other kind shows the retry control.
 */
package app.chooser;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

public final class TextSwitcherTask implements Runnable {
    public final int kind;

    public final SplashFragment owner;

    public TextSwitcherTask(SplashFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String newTitle = (String) owner.loadingMessageSelection.next(true);
                // Rescheduling stops when there is no next title, the fragment has no host, or
                // the progress text is not visible.
                if(newTitle != null && owner.getActivity() != null && owner.binding.progressText.getVisibility() == View.VISIBLE){
                    Animation textFlipAnim = AnimationUtils.loadAnimation(owner.requireContext(), android.R.anim.slide_in_left);
                    owner.binding.loadingText.setAnimation(textFlipAnim);
                    owner.binding.loadingText.setText(newTitle);

                    Handler flipTextHandler = new Handler( Looper.getMainLooper());
                    // Each pass posts a new kind-0 task, so the loop needs no handler kept in a
                    // field and ends when the check above fails.
                    flipTextHandler.postDelayed(new TextSwitcherTask(owner, 0), AppConfig.ConnectDelayMillis);
                }
                return;
            }
            default: {
                // Any kind other than 0 ends here, so one task instance serves as a delayed retry
                // trigger.
                owner.setRetryVisible(true);
            }
        }
    }
}
