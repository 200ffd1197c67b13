/*
 * map builds a new list and leaves the input unchanged.
 */
package mapping;

import java.util.ArrayList;
import java.util.List;

import model.VpnConfig;

/**
 * Kind 22 keeps the servers of a list that only the ad-server flow connects (config kind 2).
 */
public final class ListMapper {
    public final int kind;
    public final Object arg;

    public ListMapper(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    public List map(List items) {
        // A null list stays null, and an element that is not a VpnConfig is dropped. Example:
        // [userServer, adServer] gives [adServer].
        if (items == null) {
            return null;
        }
        List result = new ArrayList();
        for (Object item : items) {
            if (item instanceof VpnConfig && ((VpnConfig) item).hasKind(2)) {
                result.add(item);
            }
        }
        return result;
    }
}
