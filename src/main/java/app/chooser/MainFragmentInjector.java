package app.chooser;

/**
 * Marks the component that injects a MainFragment.
 */
public interface MainFragmentInjector {
}
