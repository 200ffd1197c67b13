/*
 * Ranks servers by summing the scores of its weighted scorers, highest total first.
 */
package ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.VpnConfig;
import weighting.WeightedScorer;

/**
 * The weighted scorers of the enabled server filters; a server's rank is the sum of their scores.
 */
public final class ScorerChain {
    public final List<WeightedScorer> scorers = new ArrayList<>();

    public double score(VpnConfig server) {
        // With no scorers every server totals 0, so rank keeps the input order.
        double total = 0;
        for (WeightedScorer scorer : scorers) {
            total += scorer.score(server);
        }
        return total;
    }

    /**
     * The servers, best score first; equal scores keep their order.
     */
    public List<VpnConfig> rank(List<VpnConfig> servers) {
        List<VpnConfig> ranked = new ArrayList<>(servers);
        // Comparing b to a sorts in descending order; Collections.sort is stable, and scores are
        // recomputed on every comparison.
        Collections.sort(ranked, (a, b) -> Double.compare(score(b), score(a)));
        return ranked;
    }
}
