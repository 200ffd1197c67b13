/*
 * Passes the list, picker and group size unchanged to SelectionStrategy.
 */
package servers;

import java.util.List;

import core.SelectionStrategy;
import pick.ServerPicker;

/**
 * Picks over the first group of the list.
 */
public final class GroupedSelection extends SelectionStrategy {
    public GroupedSelection(List items, ServerPicker picker, int groupSize) {
        super(items, picker, groupSize);
    }
}
