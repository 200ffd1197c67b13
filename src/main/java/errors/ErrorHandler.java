/*
 * Only logs the error's string form under the TestApiDataProvider tag. It neither retries nor
 * calls back into the provider, so the request simply gets no answer.
 */
package errors;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrinix.seedvpn.Services.Repositories.TestApiDataProvider;

/**
 * Logs a failed request of the webservice source; the fetch scheduler's timeout covers the
 * missing answer.
 */
public final class ErrorHandler implements Response.ErrorListener {
    public final int kind;
    public final TestApiDataProvider provider;

    public ErrorHandler(int kind, TestApiDataProvider provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("TestApiDataProvider", "fetchData: " + error);
    }
}
