/*
 * An abstract RandomSupport that hands out a java.util.Random through getRandom.
 */
package random;

import java.util.Random;

public abstract class RandomSource extends RandomSupport {
    public abstract Random getRandom();

    public RandomSource() {
        super(0);
    }
}
