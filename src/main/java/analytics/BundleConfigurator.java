/*
 * A callback interface that writes one event's parameters into a Bundle.
 */
package analytics;

import android.os.Bundle;

/**
 * Fills the parameters of one analytics event.
 */
public interface BundleConfigurator {
    void configureBundle(Bundle bundle);
}
