package app.chooser;

/**
 * Marks the component that injects a RateDialogFragment.
 */
public interface RateDialogFragmentInjector {
}
