/*
 * Holds one rule's enabled flag, the field it targets and its code list, and hides the list while
 * the rule is disabled.
 */
package adconfig;

import adtypes.AdFormat;

import java.util.Collections;
import java.util.List;

/**
 * One targeting rule: what it matches on and the lowercase codes it accepts. A disabled rule
 * accepts nothing.
 */
public class AdRequestEntry {
    private final boolean enabled;
    private final AdFormat adType;
    private final List items;

    public AdRequestEntry(boolean enabled, AdFormat adType, List items) {
        this.enabled = enabled;
        this.adType = adType;
        this.items = items;
    }

    public AdFormat getAdType() {
        return adType;
    }

    public List getItems() {
        // Collections.emptyList is immutable, so nothing can be added through a disabled rule's
        // result; an enabled rule returns its stored list as is.
        return enabled ? items : Collections.emptyList();
    }
}
