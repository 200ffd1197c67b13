/*
 * Hands out VPN configs one at a time for connection attempts. Every call ranks a fresh copy of
 * the servers and drops those already handed out. It then takes the first or a random entry within
 * the allowed range. checkStatus(true) clears the handed-out set so every server becomes available
 * again.
 */
package providers;

import callbacks.ConfigProvider;
import model.VpnConfig;
import ranking.ScorerChain;
import z3.SelectionMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The servers to connect, picked by the selection mode: the first or a random one, over the whole
 * list or over its first group of groupSize servers. Each pick is handed out once; items, when
 * set, ranks the list first.
 */
public final class ServerList implements ConfigProvider {
    public final List<VpnConfig> servers;
    public final SelectionMode mode;
    public final int groupSize;
    public ScorerChain items;
    private final List<VpnConfig> handedOut = new ArrayList<>();
    private final Random random = new Random();

    public ServerList(List<VpnConfig> servers, SelectionMode mode, int groupSize) {
        // Copied, so later changes to the caller's list do not reach this one; null becomes empty.
        this.servers = servers == null ? new ArrayList<>() : new ArrayList<>(servers);
        this.mode = mode;
        this.groupSize = groupSize;
    }

    private synchronized List<VpnConfig> candidates() {
        List<VpnConfig> ranked = items == null ? new ArrayList<>(servers) : items.rank(servers);
        // Removal uses equals, so servers equal to one already handed out are dropped too.
        ranked.removeAll(handedOut);
        return ranked;
    }

    @Override
    public synchronized VpnConfig getConfig() {
        List<VpnConfig> left = candidates();
        if (left.isEmpty()) {
            return null;
        }
        boolean grouped = mode == SelectionMode.FIRST_SELECT_GROUPED || mode == SelectionMode.RANDOM_GROUPED;
        // Example: groupSize 3 with 5 left draws from indexes 0 to 2; with 2 left, from 0 to 1; a
        // groupSize of 0 or less still gives 1.
        int size = grouped ? Math.max(1, Math.min(groupSize, left.size())) : left.size();
        boolean randomPick = mode == SelectionMode.RANDOM || mode == SelectionMode.RANDOM_GROUPED;
        VpnConfig pick = left.get(randomPick ? random.nextInt(size) : 0);
        // Recorded so candidates() leaves it out until checkStatus(true).
        handedOut.add(pick);
        return pick;
    }

    @Override
    public synchronized int checkStatus(boolean reset) {
        if (reset) {
            handedOut.clear();
        }
        return candidates().size();
    }
}
