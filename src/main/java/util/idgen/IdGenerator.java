/*
 * Makes sequential string ids from a start value and a step, with an optional numeric prefix.
 */
package util.idgen;

import java.io.Serializable;

public final class IdGenerator {
    public int step;
    public int startValue;
    public int lastValue;
    public Serializable prefix;
    public Serializable generatedId;

    public IdGenerator() {
    }

    public IdGenerator(int startValue, int step) {
        this(Integer.MIN_VALUE, startValue, step);
    }

    public IdGenerator(int prefixId, int startValue, int step) {
        // A prefix of Integer.MIN_VALUE means none; prefix 7 gives "7/".
        this.prefix = prefixId != Integer.MIN_VALUE ? prefixId + "/" : "";
        this.startValue = startValue;
        this.step = step;
        // MIN_VALUE marks that no id has been made yet, which ensureGenerated() checks.
        this.lastValue = Integer.MIN_VALUE;
        this.generatedId = "";
    }

    public void generateNewId() {
        int previous = this.lastValue;
        // The first call yields startValue and later calls add step: start 10, step 5, prefix 3
        // give "3/10", "3/15", "3/20".
        this.lastValue = previous == Integer.MIN_VALUE ? this.startValue : previous + this.step;
        this.generatedId = (String) this.prefix + this.lastValue;
    }

    public void ensureGenerated() {
        if (this.lastValue == Integer.MIN_VALUE) {
            throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
        }
    }
}
