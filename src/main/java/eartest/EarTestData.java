package eartest;

/**
 * One frame of the ear test's raw readings, one value per test band for each earbud.
 */
public final class EarTestData {
    public short[] left;
    public short[] right;
}
