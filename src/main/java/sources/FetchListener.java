/*
 * Callback a FetchSource answers once, either with data or with a failure.
 */
package sources;

/**
 * The answer of one data source: its data, or that it has none.
 */
public interface FetchListener {
    void onSuccess(Object data);

    void onFailure();
}
