/*
 * Immutable pair of two untyped values; serialization succeeds only when both values are
 * serializable.
 */
package tuple;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
