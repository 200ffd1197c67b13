/*
 * Wraps an ad callback so that a load started over the VPN reports to the original requester and
 * then ends the routed session.
 */
package ads;

import loading.BaseLoader;
import loading.ResultHandler;

import com.google.android.gms.ads.LoadAdError;

import callbacks.AdCallback;




/**
 * Kind selects the role. Kind 0 forwards to the callback of a TargetedAdListener behind a
 * ResultHandler, then calls loadFromAdServer on the payload loader. Other kinds do nothing.
 */
public final class ForwardingCallback extends AdCallback {
    public final int kind;
    public final Object payload;
    public final Object target;

    public ForwardingCallback(Object target, int kind, Object payload) {
        super();
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onFailure(LoadAdError error) {
        switch (kind) {
            case 0:
                // Reaches the requester's callback through the ResultHandler's target. If target
                // is not a ResultHandler holding a TargetedAdListener, the cast throws.
                AdCallback callback = ((TargetedAdListener) ((ResultHandler) target).target).callback;

                // A null callback, as sent by requestAd, is skipped, but teardown is still
                // scheduled.
                if (callback != null) {
                    callback.onFailure(error);
                }
                ((BaseLoader) payload).loadFromAdServer();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(Object tResource) {
        switch (kind) {
            case 0:
                // Both branches go through onLoaded, which acts only for kind 0.
                onLoaded(tResource);
                break;
            default:
                onLoaded(tResource);
        }
    }

    @Override
    public final void onStart() {
        switch (kind) {
            case 0:
                AdCallback callback = ((TargetedAdListener) ((ResultHandler) target).target).callback;

                if (callback != null) {
                    callback.onStart();
                }
                ((BaseLoader) payload).loadFromAdServer();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
                AdCallback callback = ((TargetedAdListener) ((ResultHandler) target).target).callback;

                if (callback != null) {
                    callback.onComplete();
                }
                ((BaseLoader) payload).loadFromAdServer();
                break;
            default:
                break;
        }
    }

    public final void onLoaded(Object ad) {
        switch (kind) {
            case 0:
                AdCallback callback = ((TargetedAdListener) ((ResultHandler) target).target).callback;
                if (callback != null) {
                    callback.onSuccess(ad);
                }
                ((BaseLoader) payload).loadFromAdServer();
                break;
            default:
                break;
        }
    }
}
