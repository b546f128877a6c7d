/*
 * Turns a fling velocity into a FlingInfo: computeLogTime takes the log of |velocity| * 0.35 over
 * scale * factor, and createState turns that into an exponential distance and a millisecond
 * duration shaped by PhysicsConstants.DECELERATION_RATE.
 */
package app.sheet;

import app.fling.FlingInfo;
import app.fling.PhysicsConstants;
import popup.ui.PopupPositionProvider;

// 惯性滑动的距离与时长计算
public final class FlingCurve implements PopupPositionProvider {
    public float scale;
    public float factor;

    @Override
    public float getOffsetX() {
        return scale;
    }

    @Override
    public float getOffsetY() {
        return factor;
    }

    public FlingInfo createState(float velocity) {
        double logTime = computeLogTime(velocity);
        double decel = PhysicsConstants.DECELERATION_RATE;
        double decelMinus1 = decel - 1.0;
        double scaledFactor = scale * factor;
        float distance = (float) (Math.exp(decel / decelMinus1 * logTime) * scaledFactor);
        // When |velocity| * 0.35 equals scale * factor the log is 0, so the distance is exactly
        // scale * factor and the duration 1000 ms whatever the rate; velocity 2000 with a product
        // of 700 is such a case.
        long duration = (long) (Math.exp(logTime / decelMinus1) * 1000.0);
        return new FlingInfo(velocity, distance, duration);
    }

    public double computeLogTime(float velocity) {
        float[] curveTable = app.fling.FlingCurve.curveTable;
        float scaledFactor = this.scale * factor;
        return Math.log((double) (Math.abs(velocity) * 0.35f) / scaledFactor);
    }
}
