/*
 * Index-choosing rule that SelectionStrategy subclasses are given.
 */
package pick;

/**
 * Picks the next index of a list of the given size after the previous pick (-1 before the first).
 */
public interface ServerPicker {
    int next(int size, int previous);
}
