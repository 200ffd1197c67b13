/*
 * Supplies the request's isp to AdAdapter through valueOf, the one method this subclass overrides.
 */
package legacyad;

import java.util.List;

import adapters.AdAdapter;
import adrequest.AdRequestParams;

/**
 * The ISP rule.
 */
public final class LegacyAdapter extends AdAdapter {
    public LegacyAdapter(List items) {
        super(items);
    }

    @Override
    protected String valueOf(AdRequestParams params) {
        return params.isp;
    }
}
