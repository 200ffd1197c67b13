/*
 * Wraps one owner object, fixed when constructed.
 */
package tester;

/**
 * Kept by the config manager beside its test handler; it holds the object it was made for.
 */
public final class DelayTester {
    public final Object owner;

    public DelayTester(Object owner) {
        this.owner = owner;
    }
}
