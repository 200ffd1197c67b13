/*
 * Multiplies the wrapped scorer's result by a fixed integer weight, so scorers can be combined
 * with different influence. For example, weight 3 and a score of 0.5 give 1.5.
 */
package weighting;

import model.VpnConfig;
import providers.ServerScorer;

public final class WeightedScorer implements ServerScorer {
    public final ServerScorer scorer;
    public final int weight;

    public WeightedScorer(ServerScorer scorer, int weight) {
        this.scorer = scorer;
        this.weight = weight;
    }

    @Override
    public double score(VpnConfig server) {
        return weight * scorer.score(server);
    }
}
