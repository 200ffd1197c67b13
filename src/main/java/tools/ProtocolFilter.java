/*
 * Returns a new list of the servers whose protocol matches, in their original order.
 */
package tools;

import java.util.ArrayList;
import java.util.List;

import model.ProtocolType;
import model.VpnConfig;

/**
 * Keeps the servers of one protocol.
 */
public final class ProtocolFilter {
    public final int kind;
    public final ProtocolType protocol;

    public ProtocolFilter(int kind, ProtocolType protocol) {
        this.kind = kind;
        this.protocol = protocol;
    }

    public Object apply(List servers) {
        ArrayList result = new ArrayList();
        for (Object server : servers) {
            // Every element must be a VpnConfig, or the cast throws ClassCastException; a null
            // protocol keeps servers that report none.
            if (((VpnConfig) server).getProtocol() == protocol) {
                result.add(server);
            }
        }
        return result;
    }
}
