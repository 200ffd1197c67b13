/*
 * ipInfo is volatile, so a value set on one thread is seen by others. record adds under the
 * object's lock, one entry per call, and keeps duplicates.
 */
package geo;

import java.util.ArrayList;
import java.util.List;

import models.IpInfo;

/**
 * This device's IP info, once the geo lookup has answered, and the server delays measured on it.
 */
public final class IpInfoProvider {
    public volatile IpInfo ipInfo;
    public final List<Long> delays = new ArrayList<>();

    public synchronized void record(Long delay) {
        delays.add(delay);
    }
}
