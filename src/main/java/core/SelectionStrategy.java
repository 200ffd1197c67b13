/*
 * Keeps the index last handed out in previous, where -1 means none, and asks its picker for each
 * next index within the current bound. Subclasses supply only the list, the picker and the bound.
 */
package core;

import java.util.List;

import pick.ServerPicker;

/**
 * Hands out the entries of a list one at a time, in the order its picker chooses, over the first
 * groupSize entries of the list.
 */
public abstract class SelectionStrategy {
    public final List items;
    public final ServerPicker picker;
    public final int groupSize;
    private int previous = -1;

    protected SelectionStrategy(List items, ServerPicker picker, int groupSize) {
        this.items = items;
        this.picker = picker;
        this.groupSize = groupSize;
    }

    public synchronized void reset() {
        previous = -1;
    }

    /**
     * The next entry, or null for an empty list. With advance false the current one is answered
     * again.
     */
    public synchronized Object next(boolean advance) {
        // Example: 10 items and groupSize 3 give size 3, so only indexes 0 to 2 are ever picked; a
        // null list gives 0 and null.
        int size = Math.min(items == null ? 0 : items.size(), groupSize);
        if (size == 0) {
            return null;
        }
        if (advance || previous < 0) {
            // picker.next must return an index from 0 to size - 1, or items.get throws. The first
            // call picks even when advance is false.
            previous = picker.next(size, previous);
        }
        return items.get(previous);
    }
}
