/*
 * Passes Integer.MAX_VALUE as the group size, so the group never stops short of the end of the
 * list.
 */
package servers;

import java.util.List;

import core.SelectionStrategy;
import pick.ServerPicker;

/**
 * Picks over the whole list.
 */
public final class ListSelection extends SelectionStrategy {
    public ListSelection(List items, ServerPicker picker) {
        super(items, picker, Integer.MAX_VALUE);
    }
}
