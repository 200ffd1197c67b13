package app.chooser;

import androidx.appcompat.widget.g4_2;

/**
 * Holds the ChooseServerFragment it was created for and declares no methods of its own.
 */
public final class FactoryWrapper implements g4_2 {
    public final ChooseServerFragment component;

    public FactoryWrapper(ChooseServerFragment component){this.component = component;}
}
