/*
 * Settles a chart scale animation by snapping the animated bound to its target, whether the
 * animator ends or is cancelled. The index given at construction picks the bound: 0 copies
 * targetMax into both scaleMax and startMax, and any other value copies targetMin into scaleMin
 * and startMin. The next animation therefore starts from where this one was meant to finish, not
 * from a partway frame.
 */
package app.barchart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ChartAnimatorEndListener extends AnimatorListenerAdapter {
    // 0 settles the primary value, any other index the secondary one
    public final int valueIndex;
    public final AbstractBarChartView chart;

    public ChartAnimatorEndListener(AbstractBarChartView abstractBarChartView, int i) {
        this.valueIndex = i;
        this.chart = abstractBarChartView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.valueIndex) {
            case 0:
                super.onAnimationCancel(animator);
                // Android's animator also calls onAnimationEnd after a cancel, so this assignment
                // runs again there; repeating it changes nothing.
                this.chart.scaleMax = this.chart.startMax = this.chart.targetMax;
                return;
            default:
                super.onAnimationCancel(animator);
                this.chart.scaleMin = this.chart.startMin = this.chart.targetMin;
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.valueIndex) {
            case 0:
                super.onAnimationEnd(animator);
                this.chart.scaleMax = this.chart.startMax = this.chart.targetMax;
                return;
            default:
                super.onAnimationEnd(animator);
                this.chart.scaleMin = this.chart.startMin = this.chart.targetMin;
                return;
        }
    }
}
