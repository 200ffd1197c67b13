/*
 * Every callback receives the ComponentMap of the run, from the first answer through to the later
 * updates.
 */
package observers;

import adrequest.ComponentMap;

/**
 * Follows a scheduled run of sources: each answer, the moment enough have answered (or the
 * timeout passed), and every answer after that.
 */
public interface AdsObserver {
    void onAdsLoaded(ComponentMap components);

    void onAdsReady(ComponentMap components);

    void onAdsUpdated(ComponentMap components);
}
