/*
 * Feeds each frame of a Float-valued animator into the chart and invalidates the view so it
 * redraws with the new bound. Index 0 writes scaleMax, and any other index writes scaleMin;
 * ChartAnimatorEndListener settles the same bound when the animation stops.
 */
package app.barchart;

import android.animation.ValueAnimator;

public final class ChartAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // 0 drives the primary value, any other index the secondary one
    public final int valueIndex;
    public final AbstractBarChartView chart;

    public ChartAnimatorUpdateListener(AbstractBarChartView abstractBarChartView, int i) {
        this.valueIndex = i;
        this.chart = abstractBarChartView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.valueIndex) {
            case 0:
                // The cast requires an animator built from float values; an int-valued animator
                // would throw ClassCastException here.
                this.chart.scaleMax = (Float) valueAnimator.getAnimatedValue();
                this.chart.invalidate();
                return;
            default:
                this.chart.scaleMin = (Float) valueAnimator.getAnimatedValue();
                this.chart.invalidate();
                return;
        }
    }
}
