/*
 * Holds a start and end time in milliseconds and tells whether a given time lies inside that
 * window. A value of -1 on either bound leaves that side open.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * 带有起始绘制时间的基类
 */

public class TimelineItem {
    String TAG = "TimelineItem";

    protected int nStartTimeMs = -1;
    protected int nEndTimeMs = -1;

    /**
     * 获取开始时间
     */
    public int getStartTime() {
        return nStartTimeMs;
    }

    /**
     * 获取结束时间
     */
    public int getEndTime() {
        return nEndTimeMs;
    }


    /**
     * 是否处于在此时刻可见
     */
    public boolean isVisible(int nTimeMs) {
        // Both bounds are inclusive. With 1000–2000, time 2000 is visible and 2001 is not.
        if (nStartTimeMs != -1 && nTimeMs < nStartTimeMs)
            return false;

        if (nEndTimeMs != -1 && nTimeMs > nEndTimeMs)
            return false;

        return true;
    }

    /**
     * 设置渲染开始/结束的时间, -1表示无效
     */
    public void setPlayTime(int start, int end) {
        // Either value may be -1 to leave that side of the window open.
        this.nStartTimeMs = start;
        this.nEndTimeMs = end;
        Logger.i(TAG, "setPlayTime " + start + " - " + end + " hashcode " + hashCode());
    }
}
