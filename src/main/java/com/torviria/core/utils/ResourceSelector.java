package com.torviria.core.utils;

/** Picks one of four resources by the system fillet level. */
public final class ResourceSelector {

    private ResourceSelector() {
    }

    /** The resource for the current fillet level (0 to 3); the level-2 one when there is none. */
    public static int select(int level0, int level1, int level2, int level3) {
        SystemStyleConfig.e();
        switch (SystemStyleConfig.i) {
            case 0:
                return level0;
            case 1:
                return level1;
            case 3:
                return level3;
            default:
                return level2;
        }
    }
}
