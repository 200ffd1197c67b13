/*
 * Counts down in one-second ticks on behalf of an owner chosen by kind. For kinds 0 and 1 the
 * owner is a VpnStatisticsService that is told when the time runs out. For any other kind it is a
 * SplashFragment whose progress moves on each tick.
 */
package app.vpn;

import android.os.CountDownTimer;

import com.norrinix.seedvpn.Services.CoreServices.VpnStatisticsService;

import app.chooser.SplashFragment;

import util.Utils;

public final class VpnCountDownTimer extends CountDownTimer {
    public final int kind;
    public final Object owner;

    public VpnCountDownTimer(Object owner, long duration, int kind) {
        super(duration, 1000L);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    final public void onFinish() {
        switch (this.kind) {
            case 0:
            case 1:
                VpnStatisticsService service = (VpnStatisticsService) this.owner;
                VpnStatisticsService.onTimerFinished(service);
                break;
            default:
                break;
        }
    }

    @Override
    final public void onTick(long tick) {
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default:
                SplashFragment splashFragment = (SplashFragment) this.owner;
                if (splashFragment.getActivity() == null || splashFragment.getActivity().isDestroyed() || !Utils.isFragmentActive(splashFragment)) {
                    this.cancel();
                }
                // tick is the milliseconds left; with a batch size of 5, 7000 gives 7000 % 5 + 1 =
                // 1.
                splashFragment.updateProgress((int) (tick % SplashFragment.PING_BATCH_SIZE + 1L), true);
                break;
        }
    }
}
