package app.chooser;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.norrinix.seedvpn.CrossCutting.AppConfig;

import java.util.ArrayList;
import java.util.List;

import analytics.BundleConfigurator;
import backend.BackendContext;
import common.ContextBuilder;
import helpers.AnalyticsKeys;
import model.FetchResult;
import network.ErrorListener;
import network.NetworkError;
import priority.Priorities;
import store.EventDatabase;
import store.StoreFunction;
import sync.StoreTimeoutException;
import tasks.FailureListener;
import transport.PayloadEncoding;
import transport.ResultListener;

/**
 * One class serves several callback interfaces. kind selects the behaviour of configureBundle and
 * apply, and the other methods ignore it.
 */
public final class CallbackAdapter implements FailureListener, BundleConfigurator, ErrorListener, ResultListener, StoreFunction {

    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Failures are ignored.
     */
    @Override
    public final void onFailure(Exception e) {

    }

    @Override
    public final void configureBundle(Bundle bundle) {
        // Kinds 11, 12 and 13 write identical values; kind 16 writes nothing; kind 9 and every
        // unlisted kind write the selection strategy.
        switch (this.kind) {
            case 2:
                boolean flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, false);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, false);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;

            case 3:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;

            case 4:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 5:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;

            case 6:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 7:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putString(AnalyticsKeys.NATIVE_AD_SOURCE, "MAIN_NATIVE");
                break;

            case 8:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putBoolean(AnalyticsKeys.IS_LOADED, false);
                break;

            case 9:
                flag = MainFragment.DEFAULT_STATE;
                bundle.putString(AnalyticsKeys.SELECTION_STRATEGY, AppConfig.ServerSelectionStrategy.name());
                break;
            case 10:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, true);
                break;

            case 11:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;
            case 12:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;

            case 13:
                bundle.putBoolean(AnalyticsKeys.NATIVE_AD, true);
                bundle.putBoolean(AnalyticsKeys.BANNER_AD, true);
                bundle.putBoolean(AnalyticsKeys.INTERSTITIAL_AD, false);
                break;
            case 16:
                break;


            case 1:
                int mode = DetailFragment.DEFAULT_MODE;
                bundle.putString(AnalyticsKeys.NATIVE_AD_SOURCE, "DETAIL_NATIVE");
                break;

            case 15:
                mode = OptionsFragment.DEFAULT_MODE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, false);
                break;

            case 14:
                mode = OptionsFragment.DEFAULT_MODE;
                bundle.putBoolean(AnalyticsKeys.IS_ENABLED, true);
                break;
            default:
                bundle.putString(AnalyticsKeys.SELECTION_STRATEGY, AppConfig.ServerSelectionStrategy.name());
                break;

        }

    }

    @Override
    public final void onSuccess(FetchResult result) {
        int mode = DetailFragment.DEFAULT_MODE;
    }

    @Override
    public final void onFetchError(NetworkError error) {
        // A fetch error is only logged; nothing is retried or reported upward.
        Log.e("TestApiDataProvider", "fetchData: " + error.getMessage());
    }


    @Override
    public final Object apply(Object obj) {
        // Kinds 23 to 28 serve the event store. Any other kind treats obj as a Cursor and returns
        // whether it advanced.
        switch (this.kind) {
            case 23: {
                SQLiteDatabase db = (SQLiteDatabase) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // DISTINCT makes a context with many events appear once, and contexts without
                // events are excluded. Rows are mapped by kind 27.
                return (List) EventDatabase
                        .withCursor(
                                db.rawQuery(
                                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                                        new String[0]),
                                new CallbackAdapter(27));
            }
            case 24: {
                Throwable ex = (Throwable) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // Always throws, wrapping the cause; this kind never returns a value.
                throw new StoreTimeoutException("Timed out while trying to open db.", ex);
            }
            case 25: {
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // First column of the first row, or 0L when the cursor has no rows.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }

            case 26: {
                Throwable ex = (Throwable) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // Always throws with the lock timeout message and the original cause.
                throw new StoreTimeoutException("Timed out while trying to acquire the lock.", ex);
            }

            case 27: {
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                ArrayList factories = new ArrayList();

                // Column indexes follow the SELECT in kind 23: 1 is backend_name, 2 is priority, 3
                // is extras; _id at 0 is not read.
                while (cursor.moveToNext()) {
                    ContextBuilder builder = BackendContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(Priorities.fromValue(cursor.getInt(2)));
                    String encodedJson = cursor.getString(3);
                    // Extras are stored as Base64 and decoded with flags 0. A null column stays
                    // null rather than becoming an empty array.
                    builder.extras = encodedJson == null
                            ? null
                            : Base64.decode(encodedJson, 0);
                    BackendContext context = builder.build();
                    factories.add(context);
                }

                return factories;
            }

            case 28: {
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;
                // True when the cursor has at least one row; the cursor position is not moved.
                return cursor.getCount() <= 0 ? false : true;
            }

            default:

                return ((Cursor) obj).moveToNext();
        }
    }


}
