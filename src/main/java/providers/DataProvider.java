package providers;

import sources.FetchSource;

/**
 * A source of the server list.
 */
public interface DataProvider extends FetchSource {
}
