/*
 * Maps SceneTable ordinals to the case numbers that LightInterpolator.computeRadius switches on:
 * ordinals 1 and 2 take the farthest-corner path, and ordinal 0 takes the diagonal path.
 */
package app.dalmevik;

import pendingCall.SceneTable;

public abstract class RadiusStrategyMap {
    public static final int[] map;

    static {
        int[] ints=new int[SceneTable.values(3).length];
        try {
            ints[1]=1;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            ints[2]=2;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        try {
            ints[0]=3;
        } catch (NoSuchFieldError e) {
            // ignore
        }
        map=ints;
    }
}
