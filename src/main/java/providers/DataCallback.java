/*
 * Receives the ServerData a provider loaded, or null when it has none.
 */
package providers;

import models.ServerData;

public interface DataCallback {
    void onResult(ServerData data);
}
