package app.dalmevik;

import android.graphics.RectF;

import app.json.CommonUtils;

import device2.TwsUtils;

/**
 * MiroZo animation state.
 * Encapsulates the animation state of a single MiroZo (motion light) element.
 */
public final class MiroZoState {

    /** MiroZo state */
    public int state;

    /** x position */
    public float posX;

    /** y position */
    public float posY;

    /** Light center x set by the driver, which posX follows */
    public float targetX;

    /** Light center y set by the driver, which posY follows */
    public float targetY;

    /** Alpha at full brightness */
    public float peakAlpha;

    /** Factor applied to peakAlpha while the light is dimmed */
    public float dimAlphaRatio;

    /** Time constant in ms with which the center follows the target; 0 or less jumps at once */
    public float centerSmoothTau;

    public float speed;

    public float alphaSpeed;

    public float radiusSpeed;

    /** target transparency */
    public float targetAlpha;

    /** target radius */
    public float targetRadius;

    /** Whether the animation is completed */
    public boolean finished;

    /** Alpha used while no animated alpha overrides it */
    public float alpha;

    /** Radius used while no animated radius overrides it */
    public float radius;

    /** Physics update start time */
    public long lastUpdateTime;

    /** Shared radius interpolation strategy (referenced from driver) */
    public LightInterpolator strategy;

    /** Light activity area reference (referenced from the driver) */
    public RectF bounds;

    /**
     * Calculate the appropriate radius to fully cover the display area
     *
     * @param centerX light center x coordinate
     * @param centerY light center y coordinate
     * @return calculated radius (when there is a strategy and bounds, otherwise 0)
     */
    public final float sampleRadius(float centerX, float centerY) {
        // Returns 0 when strategy or bounds is unset, and callers treat 0 as a request to compute
        // the radius elsewhere. The shared interpolator's stored radius changes as a side effect.
        return this.strategy!=null&&this.bounds!=null
                ?this.strategy.computeRadius(centerX, centerY, this.bounds):0.0F;
    }

    /**
     * Set target radius (with non-negative check)
     *
     * @param target target radius
     */
    public final void setTargetRadius(float target) {
        // Negative targets become 0, so -5 applies as 0. A NaN target stays NaN, because Math.max
        // propagates it.
        float applied=Math.max(0.0F, target);
        // [RADIUS-DIAG] Log every setTargetRadius call
        TwsUtils.logDiagnostic("[RADIUS-DIAG] LightUnit.setTargetRadius: input="+target+", applied="+applied+", pointerId=0");
        this.targetRadius=applied;
    }

    @Override
    public final String toString() {
        StringBuilder sb=new StringBuilder();
        // pointerId is always printed as 0, since this state tracks a single light.
        sb.append("LightUnit{pointerId=0");
        sb.append(", state=");
        sb.append(CommonUtils.getStateNameOrNull(this.state));
        sb.append(", pos=(");
        sb.append(this.posX);
        sb.append(", ");
        sb.append(this.posY);
        sb.append("), targetRadius=");
        sb.append(this.targetRadius);
        sb.append(", targetAlpha=");
        sb.append(this.targetAlpha);
        sb.append('}');
        return sb.toString();
    }
}
