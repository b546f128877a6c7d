/*
 * Holds one acquire request's duration and resource array, which pass from the posting thread to
 * the handler thread and then into the manager's active map. The array reference is stored and
 * returned as given, and Builder.Build is the only way to create one outside the class.
 */
package com.vivo.videoeditorsdk.business.boost;

import java.util.Arrays;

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
        return "VBoostFrameworkRequest{" +
                "duration=" + duration +
                ", acquireList=" + Arrays.toString(acquireList) +
                '}';
    }

    private VBoostFrameworkRequest(int duration, int[] acquireList) {
        this.duration = duration;
        this.acquireList = acquireList;
    }

    public static class Builder {

        public static VBoostFrameworkRequest Build(int duration, int[] acquireList) {
            return new VBoostFrameworkRequest(duration, acquireList);
        }
    }
}
