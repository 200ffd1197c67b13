/*
 * Supplies the request's country to AdAdapter through valueOf, the one method this subclass
 * overrides.
 */
package nativead;

import java.util.List;

import adapters.AdAdapter;
import adrequest.AdRequestParams;

/**
 * The country rule.
 */
public final class NativeAdapter extends AdAdapter {
    public NativeAdapter(List items) {
        super(items);
    }

    @Override
    protected String valueOf(AdRequestParams params) {
        return params.country;
    }
}
