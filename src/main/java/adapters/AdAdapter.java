/*
 * Base for rules that match one request field against a code list; each subclass picks the field
 * through valueOf.
 */
package adapters;

import java.util.List;

import adrequest.AdRequestParams;

/**
 * One ad-server rule: it accepts a request whose value is among its codes.
 */
public abstract class AdAdapter {
    public final List items;

    protected AdAdapter(List items) {
        this.items = items;
    }

    protected abstract String valueOf(AdRequestParams params);

    public boolean accepts(AdRequestParams params) {
        String value = valueOf(params);
        // An empty value never matches, even when items holds an empty string; a null items list
        // rejects everything.
        return items != null && !value.isEmpty() && items.contains(value);
    }
}
