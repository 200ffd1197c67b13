package tunnel;

/**
 * A listener that gets only the events of user configs (no ad-server config) from the manager.
 */
public abstract class FilteredStatusListener extends StatusListener {
}
