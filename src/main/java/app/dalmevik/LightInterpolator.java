package app.dalmevik;

import android.graphics.RectF;

import device2.TwsUtils;

import logging.LogHelper;

import pendingCall.SceneTable;

/**
 * Radius strategy configurable interpolator.
 * <p>
 * Radius strategies:
 * - TOUCH_POINT_MAX: Pointing to the maximum distance from each vertex of the display area (dynamically adapted to the canvas size after horizontal and vertical screens)
 * - SCREEN_DIAGONAL: The diagonal length of the display area
 */
public final class LightInterpolator {

    // Radius change below which no log is written (pixels)
    static final float RADIUS_CHANGE_THRESHOLD = 1.0f;

    /**
     * Strategy 0 is stored as 1 by setStrategy, so 0 and 1 select the same radius behaviour.
     */
    public int strategy=1;
    public final float[] cornerX=new float[4];
    public final float[] cornerY=new float[4];
    public float radius=0.0F;
    /**
     * -1 means no corner has been found yet, so the next TOUCH_POINT_MAX call always logs.
     */
    public int farthestCorner=-1;
    /**
     * Width and height of the last diagonal computation. The pair (0, 0) forces a recompute,
     * because any area that reaches the diagonal branch is non-empty.
     */
    public final float[] lastSize=new float[2];

    /**
     * Calculate the appropriate radius to fully cover the display area
     *
     * @param centerX light center x coordinate
     * @param centerY light center y coordinate
     * @param area display area
     * @return calculated radius
     */
    public final float computeRadius(float centerX, float centerY, RectF area) {
        // Boundary safety: return the last stored radius when area is invalid (instead of 0)
        if (area == null || area.isEmpty()) {
            // After setStrategy or a reset this stored value is 0.
            return this.radius;
        }
        float newRadius;
        // Mapped values 1 and 2 use the farthest-corner radius. Everything else, including 0 for
        // unset table entries, uses the diagonal.
        switch (RadiusStrategyMap.map[SceneTable.ordinal(this.strategy)]) {
            case 1:
            case 2:
                newRadius=this.touchPointMaxRadius(centerX, centerY, area);
                break;
            default:
                // Get the current container size and compare with the last time, only calculate the radius if the size changes
                float containerW=area.width();
                float containerH=area.height();
                // The diagonal depends only on size, not on the center, so an unchanged size
                // reuses the radius and skips the log. The sizes are compared as exact floats.
                if (containerW==this.lastSize[0]&&containerH==this.lastSize[1]) {
                    newRadius=this.radius;
                } else {
                    // For a 300x400 area, sqrt(90000 + 160000) gives a radius of 500.
                    newRadius=(float) Math.sqrt((double) (containerW*containerW+containerH*containerH));
                    this.lastSize[0]=containerW;
                    this.lastSize[1]=containerH;
                    TwsUtils.logDiagnostic("[TL-Radius] DIAGONAL: container="+containerW+"x"+containerH
                            +", radius="+newRadius);
                }
                break;
        }
        // The stored value becomes the fallback for invalid areas and the baseline for the change
        // threshold in touchPointMaxRadius.
        this.radius=newRadius;
        return newRadius;
    }

    /**
     * Set radius strategy
     */
    public final void setStrategy(int newStrategy) {
        if (newStrategy==0) {
            newStrategy=1;
        }

        // Switching between 0 and 1 is no change, so it does not clear the cached radius.
        if (this.strategy!=newStrategy) {
            TwsUtils.logDiagnostic("[TL-Radius] Strategy changed: "+LogHelper.strategyName(this.strategy)+" -> "+LogHelper.strategyName(newStrategy));
            this.strategy=newStrategy;
            // Cleared caches make the next computation recompute and log instead of reusing values
            // from the old strategy.
            this.radius=0.0F;
            this.farthestCorner=-1;
            this.lastSize[0]=0.0F;
            this.lastSize[1]=0.0F;
        }
    }

    /**
     * TOUCH_POINT_MAX strategy: points to the maximum distance from each vertex of the display area
     * After horizontal and vertical screen switching, the display area has been changed, and the distance from the four vertices will be recalculated.
     */
    public final float touchPointMaxRadius(float touchX, float touchY, RectF area) {
        float maxRadius=0.0F;
        int newFarthestCorner=0;
        // Corner order is TopLeft, TopRight, BottomRight, BottomLeft, matching the names in the
        // log below.
        this.cornerX[0]=area.left;
        this.cornerY[0]=area.top;
        this.cornerX[1]=area.right;
        this.cornerY[1]=area.top;
        this.cornerX[2]=area.right;
        this.cornerY[2]=area.bottom;
        this.cornerX[3]=area.left;
        this.cornerY[3]=area.bottom;

        // A circle covers the rectangle exactly when it covers all four corners, so the farthest
        // corner gives the smallest covering radius. For area (0, 0, 100, 100) and touch (30, 40),
        // BottomRight wins at about 92.2. Because the comparison is strict, ties keep the lower
        // index.
        for(int i=0;i<4;++i) {
            float dx=this.cornerX[i]-touchX;
            float dy=this.cornerY[i]-touchY;
            float distance=(float) Math.sqrt((double) (dx*dx+dy*dy));
            if (distance>maxRadius) {
                maxRadius=distance;
                newFarthestCorner=i;
            }
        }

        // Log only when the radius or the farthest corner changes noticeably
        if (Math.abs(maxRadius-this.radius)>RADIUS_CHANGE_THRESHOLD
                ||newFarthestCorner!=this.farthestCorner) {
            TwsUtils.logDiagnostic("[TL-Radius] TOUCH_POINT_MAX: radius="+maxRadius
                    +", center=("+touchX+", "+touchY+"), farthestCorner="
                    +(newFarthestCorner!=0?(newFarthestCorner!=1?(newFarthestCorner!=2?(newFarthestCorner!=3?"Unknown":"BottomLeft"):"BottomRight"):"TopRight"):"TopLeft")
                    +"("+this.cornerX[newFarthestCorner]+", "+this.cornerY[newFarthestCorner]+")");
        }

        // The corner is updated even when nothing was logged.
        this.farthestCorner=newFarthestCorner;
        return maxRadius;
    }

}
