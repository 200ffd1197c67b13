package callbacks;

import com.google.android.gms.ads.LoadAdError;

/**
 * The outcome of one ad request: the ad loaded, the load failed, the ad's slot is switched off,
 * or no answer came in time.
 */
public abstract class AdCallback {
    public void onSuccess(Object ad) {
    }

    public void onFailure(LoadAdError error) {
    }

    public void onStart() {
    }

    public void onComplete() {
    }
}
