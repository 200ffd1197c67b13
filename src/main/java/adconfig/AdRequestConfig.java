/*
 * Holds the targeting entries and flags as given, plus per-AdType retry and timeout overrides
 * seeded with defaults at construction.
 */
package adconfig;

import adservice.AdType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the "load ads using ad server" flow: its targeting rules, its flags, and per
 * ad type how often and how long a targeted load may try.
 */
public class AdRequestConfig {
    public static final class AdTypeOverride {
        public final int retries;
        public final int timeoutDurationMs;

        public AdTypeOverride(int retries, int timeoutDurationMs) {
            this.retries = retries;
            this.timeoutDurationMs = timeoutDurationMs;
        }
    }

    private final List entries;
    private final List flags;
    /**
     * The EnumMap keeps one override per AdType, and the constructor fills every type, so a lookup
     * by any AdType finds a value.
     */
    private final Map overrides = new EnumMap<AdType, AdTypeOverride>(AdType.class);

    public AdRequestConfig(List entries, List flags) {
        this.entries = entries;
        this.flags = flags;
        for (AdType type : AdType.values()) {
            // Every type starts with 2 retries and a 10000 ms timeout.
            overrides.put(type, new AdTypeOverride(2, 10000));
        }
    }

    public boolean isEnabled() {
        // A null or empty entry list turns the flow off; flags alone never enable it.
        return entries != null && !entries.isEmpty();
    }

    public List getEntries() {
        return entries;
    }

    public List getFlags() {
        return flags;
    }

    public Map getOverrides() {
        return overrides;
    }

    public long getRetryDelayMs() {
        return 3000;
    }

    public boolean checkConnectedState() {
        // Always true in this code.
        return true;
    }
}
