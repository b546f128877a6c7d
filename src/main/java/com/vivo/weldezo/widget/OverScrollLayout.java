package com.vivo.weldezo.widget;

import android.view.MotionEvent;

/**
 * Drag direction checks for the over-scroll edge detection.
 */
public class OverScrollLayout {

    /**
     * True when the drag from startEvent to event goes right and is mostly horizontal. Deltas are
     * truncated to whole pixels, so a sub-pixel drag never counts.
     */
    public static boolean isPullingRight(MotionEvent event, MotionEvent startEvent) {
        int deltaX = (int) (event.getRawX() - startEvent.getRawX());
        int deltaY = (int) (event.getRawY() - startEvent.getRawY());
        return deltaX > 0 && Math.abs(deltaX) > Math.abs(deltaY);
    }
}
