/*
 * All three paths call removePendingRequest with the listener's request id, ad type, timeout and
 * showAd flag. complete and fail pass the listener's stored callback, while deliver passes the
 * callback it is given. The target must be a TargetedAdListener, or the cast throws.
 */
package loading;

import ads.TargetedAdListener;
import callbacks.AdCallback;

/**
 * Ends a targeted ad request (kind 7: its target is the TargetedAdListener): whether it completes
 * at once, fails or delivers, the request goes on to the direct load, once.
 */
public final class ResultHandler {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void end(AdCallback callback) {
        TargetedAdListener listener = (TargetedAdListener) target;
        listener.adManager.removePendingRequest(listener.requestId, listener.adType, callback, listener.timeoutMillis, listener.showAd);
    }

    public void complete() {
        end(((TargetedAdListener) target).callback);
    }

    public void fail() {
        end(((TargetedAdListener) target).callback);
    }

    public void deliver(AdCallback callback) {
        end(callback);
    }
}
