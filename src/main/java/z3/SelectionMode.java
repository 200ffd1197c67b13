/*
 * The declared order gives ordinals 0 to 3, from FIRST_SELECT to RANDOM_GROUPED.
 */
package z3;

/**
 * How a server is picked from the list: the first one or a random one, over the whole list or
 * within the first group.
 */
public enum SelectionMode {
    FIRST_SELECT,
    RANDOM,
    FIRST_SELECT_GROUPED,
    RANDOM_GROUPED
}
