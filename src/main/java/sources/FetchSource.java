/*
 * Data source that SourceScheduler starts; it answers its FetchListener once.
 */
package sources;

/**
 * A source the fetch scheduler starts; it answers its listener once.
 */
public interface FetchSource {
    void fetch(FetchListener listener);
}
