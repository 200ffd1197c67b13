/*
 * Supplies a request's carrier as the value its base AdAdapter works with, over the given items.
 */
package serverad;

import java.util.List;

import adapters.AdAdapter;
import adrequest.AdRequestParams;

/**
 * The mobile carrier rule.
 */
public final class ServerAdapter extends AdAdapter {
    public final int kind;

    public ServerAdapter(int kind, List items) {
        super(items);
        this.kind = kind;
    }

    @Override
    protected String valueOf(AdRequestParams params) {
        return params.carrier;
    }
}
