/*
 * Wraps with modulo: size 3 and previous 2 give 0, and previous -1 gives 0 for a first pick. size
 * must be positive, because zero throws ArithmeticException.
 */
package ordering;

import pick.ServerPicker;

/**
 * Picks the entries in order, starting over after the last.
 */
public final class SequentialPicker implements ServerPicker {
    public final int kind;

    public SequentialPicker(int kind) {
        this.kind = kind;
    }

    @Override
    public int next(int size, int previous) {
        return (previous + 1) % size;
    }
}
