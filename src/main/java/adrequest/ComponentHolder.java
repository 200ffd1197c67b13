/*
 * Wraps one untyped answer so it can be stored per source class.
 */
package adrequest;

/**
 * The data one source answered with.
 */
public final class ComponentHolder {
    public final Object value;

    public ComponentHolder(Object value) {
        this.value = value;
    }
}
