/*
 * A lock-guarded, insertion-ordered map from each source class to its answer.
 */
package adrequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the sources answered, by source class, in the order they answered.
 */
public final class ComponentMap {
    private final Map<Class, ComponentHolder> components = new LinkedHashMap<>();

    public synchronized ComponentHolder get(Class type) {
        return components.get(type);
    }

    public synchronized void putIfAbsent(Class type, ComponentHolder holder) {
        // The first answer for a class wins; later ones are ignored.
        components.putIfAbsent(type, holder);
    }

    public synchronized List<ComponentHolder> values() {
        // Returns a copy, so callers can iterate while sources keep answering.
        return new ArrayList<>(components.values());
    }
}
