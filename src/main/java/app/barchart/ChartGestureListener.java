/*
 * Turns GestureDetector callbacks into changes to the chart's flags and into column selection and
 * paging. A press clears the fling, smooth-scroll and horizontal-drag flags. A long press selects
 * the column under the finger and sets isDragging, and a later show-press or tap clears it. A fast
 * horizontal fling hands off to alignIndexAfterFling with its direction. Every callback that
 * returns a value returns false, so the detector never reports a gesture as consumed.
 */
package app.barchart;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.preference.LogJoiner;

import logutil.TwsLogUtils;

public final class ChartGestureListener implements GestureDetector.OnGestureListener {
    public final AbstractBarChartView chart;

    public ChartGestureListener(AbstractBarChartView chart) {
        this.chart = chart;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent motionEvent) {
        this.chart.isFling = false;
        this.chart.isSmoothScrolling = false;
        this.chart.isHorizontalDrag = false;
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onShowPress(MotionEvent motionEvent) {
        LogJoiner.w(new StringBuilder("onShowPress: "), this.chart.isDragging, "AbsBarChartView");
        this.chart.isDragging = false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        LogJoiner.w(new StringBuilder("onSingleTapUp: "), this.chart.isDragging, "AbsBarChartView");
        // Selection runs only when no long-press drag is active; the flag is cleared either way,
        // so the next tap selects again.
        if (!this.chart.isDragging) {
            this.chart.selectColumnAt(motionEvent, false);
        }
        this.chart.isDragging = false;
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only above twice the chart's minimum fling velocity; with
        // minFlingVelocity 50, a velocityX of 120 pages but 90 is ignored.
        if (Math.abs(velocityX) > this.chart.minFlingVelocity * 2) {
            this.chart.isFling = true;
            // Negative velocityX means the finger moved right to left, so the chart shows the
            // right side.
            if (velocityX < 0.0f) {
                TwsLogUtils.logDebug("AbsBarChartView", "showRight, touch <--");
                AbstractBarChartView.alignIndexAfterFling(this.chart, true, velocityX);
            } else {
                TwsLogUtils.logDebug("AbsBarChartView", "showLeft, touch -->");
                AbstractBarChartView.alignIndexAfterFling(this.chart, false, velocityX);
            }
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent e) {
        TwsLogUtils.logDebug("AbsBarChartView", "onLongPress: ");
        this.chart.selectColumnAt(e, false);
        this.chart.isDragging = true;
    }

    @Override // android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        TwsLogUtils.logDebug("AbsBarChartView", "onScroll: ");
        // Measures the total horizontal travel since the gesture's first event, not the per-event
        // distanceX; beyond touchSlop the drag flag is cleared, and both branches return false.
        float slop = Math.abs(e1.getX() - e2.getX());
        if (slop > this.chart.touchSlop) {
            this.chart.isDragging = false;
            return false;
        }
        return false;
    }
}
