/*
 * Supplies this device's IP info to SourceScheduler and stores it in the shared IpInfoProvider. A
 * fresh cached value is answered at once. Otherwise it GETs the first lookup URL on the shared
 * Volley queue and parses the body as IpInfo with Gson.
 */
package stats;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norrinix.seedvpn.CrossCutting.AppConfig;

import geo.IpInfoProvider;
import models.IpInfo;
import sources.FetchListener;
import sources.FetchSource;
import utils.CommonUtils;

/**
 * Looks up this device's IP info at the first of AppConfig.GeoLookupUrls (when UseGeoLookup is
 * on), keeps it for the server ranking and answers it to the scheduler. An answer stays valid for
 * GeoCacheDurationMillis.
 */
public final class StatsRecorder implements FetchSource {
    public final Context context;
    public final IpInfoProvider ipInfoProvider;
    /**
     * Time of the last lookup made here; it is 0 at first, so info set elsewhere is looked up
     * again.
     */
    private long fetchedAt;

    public StatsRecorder(Context context, IpInfoProvider ipInfoProvider) {
        this.context = context;
        this.ipInfoProvider = ipInfoProvider;
    }

    @Override
    public void fetch(FetchListener listener) {
        IpInfo known = ipInfoProvider.ipInfo;
        // Example: with a duration of 60000 ms, info fetched 30 s ago is answered directly; info
        // fetched 90 s ago is fetched again.
        if (known != null && System.currentTimeMillis() - fetchedAt < AppConfig.GeoCacheDurationMillis) {
            listener.onSuccess(known);
            return;
        }
        if (!AppConfig.UseGeoLookup || AppConfig.GeoLookupUrls == null || AppConfig.GeoLookupUrls.isEmpty()) {
            listener.onFailure();
            return;
        }
        String url = (String) AppConfig.GeoLookupUrls.get(0);
        CommonUtils.newRequestQueue(context).add(new StringRequest(url, response -> {
            IpInfo info;
            try {
                // Malformed JSON throws and an empty body yields null; both answer onFailure and
                // leave the stored info as it was.
                info = new Gson().fromJson(response, IpInfo.class);
            } catch (RuntimeException e) {
                info = null;
            }
            if (info == null) {
                listener.onFailure();
                return;
            }
            ipInfoProvider.ipInfo = info;
            // The timestamp is set only on success, so failures never extend the cache.
            fetchedAt = System.currentTimeMillis();
            listener.onSuccess(info);
        }, error -> listener.onFailure()));
    }
}
