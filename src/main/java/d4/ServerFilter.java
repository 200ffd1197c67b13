/*
 * Immutable value: the fields are set once by a constructor and read only through the getters.
 */
package d4;

import geo.FilterType;

/**
 * One server ranking rule: its scorer type and weight. The default filter is disabled.
 */
public class ServerFilter {
    private final boolean enabled;
    private final FilterType type;
    private final int weight;

    public ServerFilter() {
        // The default still names ISP and weight 0, so getType never returns null.
        this(false, FilterType.ISP, 0);
    }

    public ServerFilter(boolean enabled, FilterType type, int weight) {
        this.enabled = enabled;
        this.type = type;
        this.weight = weight;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FilterType getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }
}
