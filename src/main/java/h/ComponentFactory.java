/*
 * Every call to get builds a new AppComponent, whatever kind holds. app must be an Application, or
 * the cast throws ClassCastException.
 */
package h;

import android.app.Application;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import di.AppComponent;

/**
 * Kind 6 builds the singleton component of the application it holds.
 */
public final class ComponentFactory implements ComponentSupplier {
    public final int kind;
    public final Object app;

    public ComponentFactory(int kind, Object app) {
        this.kind = kind;
        this.app = app;
    }

    @Override
    public Object get() {
        return new AppComponent((Application) app);
    }
}
