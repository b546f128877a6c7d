/*
 * Tables for three preset effects: row i of effectGains holds preset i's eight gains, named by
 * effectNameResIds[i], each gain lining up with one entry of bandFrequencies.
 */
package ear.human;

public abstract class RenviLiaConstants {

    // String resource ids of the preset effect names
    public static final int[] effectNameResIds = {2131821946, 2131821928, 2131821947};

    public static final int[][] effectGains = {{-38, -47, -58, -72, -80, -78, -69, -56}, {-40, -46, -53, -69, -79, -77, -69, -52}, {-41, -45, -53, -69, -75, -74, -73, -64}};

    public static final int[] bandFrequencies = {125, 250, 500, 1000, 2000, 4000, 8000, 12500};
}
