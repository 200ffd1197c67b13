/*
 * Keeps status listeners in a list guarded by the group's lock and delivers each event to a
 * snapshot of that list.
 */
package base;

import java.util.ArrayList;
import java.util.List;

import tunnel.StatusEvent;
import tunnel.StatusListener;

/**
 * The listeners of one event source. A listener added twice is kept once.
 */
public class ListenerGroup {
    public final List<StatusListener> listeners = new ArrayList<>();

    public ListenerGroup() {
    }

    public ListenerGroup(int unused) {
    }

    public synchronized void addListener(StatusListener listener) {
        // contains compares with equals, so a listener equal to one already held is not added a
        // second time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(StatusListener listener) {
        listeners.remove(listener);
    }

    public void forwardEvent(StatusListener listener) {
        addListener(listener);
    }

    public void emit(StatusEvent event) {
        List<StatusListener> copy;
        // Only the copy is made under the lock, and callbacks run outside it. A slow listener
        // therefore never blocks add or remove on other threads, and a listener that changes the
        // list during an event does not disturb the loop.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (StatusListener listener : copy) {
            listener.onStatusChanged(event);
        }
    }
}
