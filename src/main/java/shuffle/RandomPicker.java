/*
 * Draws from size minus one slots and shifts any pick at or past the previous index up by one.
 */
package shuffle;

import java.util.Random;

import pick.ServerPicker;

/**
 * Picks a random entry other than the previous one, where there is another.
 */
public final class RandomPicker implements ServerPicker {
    private final Random random;

    public RandomPicker(Random random) {
        this.random = random == null ? new Random() : random;
    }

    @Override
    public int next(int size, int previous) {
        // A list of one entry or none always gives 0.
        if (size <= 1) {
            return 0;
        }
        int pick = random.nextInt(size - 1);
        // Example: size 4, previous 1: draws 0, 1, 2 become 0, 2, 3, so index 1 is not repeated.
        return pick >= previous && previous >= 0 ? pick + 1 : pick;
    }
}
