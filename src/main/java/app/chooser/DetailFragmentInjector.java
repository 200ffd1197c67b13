package app.chooser;

/**
 * Marks the component that injects a DetailFragment.
 */
public interface DetailFragmentInjector {
}
