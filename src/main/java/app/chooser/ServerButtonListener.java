/*
 * Handles clicks on a DetailFragment's buttons: kind 0 may request a disconnect ad and then
 * disconnects, while any other kind closes the detail view.
 */
package app.chooser;

import android.view.View;

import adservice.AdType;
import policy.AdPolicy;

public final class ServerButtonListener implements View.OnClickListener {

    public final DetailFragment owner;
    public final int kind;

    public ServerButtonListener(DetailFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:

                AdType action = AdType.DISCONNECT;
                // The ad request comes first, and disconnect runs whether or not AdPolicy allows
                // the ad.
                if (AdPolicy.shouldShow(action, owner.settings)) {
                    owner.adService.requestAd(action);
                }
                owner.disconnect();
                break;
            case 1:
                owner.closeDetail();
                break;

            default:
                owner.closeDetail();
                break;
        }

    }

}
