/*
 * Holds an enable flag, an ad unit id and a time to live in minutes that defaults to 240.
 * buildRequest makes a new default request on every call.
 */
package d4;

import com.google.android.gms.ads.AdRequest;

/**
 * One ad placement. A slot built from an ad unit id is enabled; one built from a number or from
 * nothing is switched off.
 */
public class AdSlot {
    public boolean enable;
    public String adUnitId;
    public long ttlInMinutes = 240;

    public AdSlot(String adUnitId) {
        // A null id gives a disabled slot with a null id.
        this.enable = adUnitId != null;
        this.adUnitId = adUnitId;
    }

    public AdSlot(int unused) {
        this.enable = false;
    }

    public AdSlot(Object unused) {
        this.enable = false;
    }

    public AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }
}
