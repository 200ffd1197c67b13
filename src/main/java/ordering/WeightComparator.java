/*
 * Calling Integer.compare with b first reverses the natural order. Weights 2 and 5 sort as 5, 2,
 * and equal weights compare as 0.
 */
package ordering;

import java.util.Comparator;

import weighting.WeightedScorer;

/**
 * Orders weighted scorers by weight, heaviest first.
 */
public final class WeightComparator implements Comparator<WeightedScorer> {
    public final int kind;

    public WeightComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(WeightedScorer a, WeightedScorer b) {
        return Integer.compare(b.weight, a.weight);
    }
}
