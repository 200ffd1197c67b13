/*
 * Builds a ServerList; a null servers list yields an empty one.
 */
package selection;

import java.util.List;

import providers.ServerList;
import z3.SelectionMode;

public final class ServerListFactory {
    public static ServerList create(List servers, SelectionMode mode, int groupSize) {
        return new ServerList(servers, mode, groupSize);
    }
}
