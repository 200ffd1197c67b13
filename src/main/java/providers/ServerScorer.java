/*
 * Scoring rule for one server; ScorerChain combines weighted scorers like it.
 */
package providers;

import model.VpnConfig;

/**
 * Scores a server for this device; a higher score ranks it earlier.
 */
public interface ServerScorer {
    double score(VpnConfig server);
}
