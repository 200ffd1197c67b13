package app.chooser;

/**
 * Marks the component that injects a SplashFragment.
 */
public interface SplashFragmentInjector {
}
