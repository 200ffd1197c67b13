/*
 * Runs delayed steps for an AdServerConnector: kind 0 handles the connection timeout, and any
 * other kind ends the routed session.
 */
package ads;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

public final class RetryTask implements Runnable {
    public final int kind;
    public final AdServerConnector owner;

    public RetryTask(AdServerConnector owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Timeout: give up unless the VPN has come up meanwhile.
                owner.timeoutRaised.set(true);
                // The selector config decides whether the check needs a connected flag 2
                // connection or only a running one.
                if (AppConfig.ServerSelectorConfig.checkConnectedState()) {
                    boolean connected = owner.vpnController.isConnectedForFlags(2);
                    if (!connected) {
                        // If the check fails, teardown is scheduled. If it passes, the session
                        // continues.
                        owner.loadFromAdServer();
                    }
                } else {
                    boolean started = owner.vpnController.isRunningForFlags(2);
                    if (!started) {
                        owner.loadFromAdServer();
                    }
                }
                break;
            default:
                // Removes the listener before disconnecting, so the listener does not see the
                // events that the disconnect produces.
                owner.vpnController.removeListener(owner.statusListener);
                owner.vpnController.disconnectForFlags(2);

                owner.resultHandler.deliver(((TargetedAdListener) owner.resultHandler.target).callback);
        }
    }
}
