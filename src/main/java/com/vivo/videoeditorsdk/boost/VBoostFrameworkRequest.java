/*
 * Holds one boost request's duration and resource array, as passed by perfLockAcquire. The array
 * reference is stored as given, not copied, and toString prints both values for logging.
 */
package com.vivo.videoeditorsdk.boost;

import java.util.Arrays;

/*VivoEditorNoDiff start*/
public class VBoostFrameworkRequest {
    private int duration;
    private int[] acquireList;

    public int[] getAcquireList() {
        return acquireList;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "VBoostFrameworkRequest{"
                + "duration=" + duration +
                ", acquireList=" + Arrays.toString(acquireList) +
                '}';
    }

    private VBoostFrameworkRequest(int duration, int[] acquireList) {
        this.duration = duration;
        this.acquireList = acquireList;
    }

    public static class Builder {
        /**
         * A static factory, not a builder instance: it passes both arguments straight to the
         * private constructor.
         */
        public static VBoostFrameworkRequest Build(int duration, int[] perfParam) {
            return new VBoostFrameworkRequest(duration, perfParam);
        }
    }

}
/*VivoEditorNoDiff end*/
