/*
 * Holds one reference, the application-wide AppComponent given at construction, and declares no
 * methods of its own. It stands for all five fragment injector types at once, so fragment code
 * reaches the singleton graph's providers through the public singletonComponent field.
 */
package di;

import app.chooser.ChooseServerFragmentInjector;
import app.chooser.DetailFragmentInjector;
import app.chooser.MainFragmentInjector;
import app.chooser.RateDialogFragmentInjector;
import app.chooser.SplashFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * A fragment's component: the fragments reach the singleton component through it.
 */
public final class FragmentComponentImpl implements FragmentComponent, GeneratedComponent,
        ChooseServerFragmentInjector, SplashFragmentInjector, RateDialogFragmentInjector,
        MainFragmentInjector, DetailFragmentInjector {
    public final AppComponent singletonComponent;

    public FragmentComponentImpl(AppComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
