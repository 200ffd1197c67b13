package app.chooser;

/**
 * Marks the component that injects a ChooseServerFragment.
 */
public interface ChooseServerFragmentInjector {
}
