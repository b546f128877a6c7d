/*
 * Clips everything it draws to a rounded rectangle. The corner radii come from four per-corner XML
 * attributes, or, when followFillet is set, from a system radius applied to the top pair, the
 * bottom pair or both according to radiusType. The system radius is recomputed from a level and
 * filletType when the view becomes visible or filletType changes, unless a non-zero dialog radius
 * overrides it. draw() rebuilds the eight-value radii array each time and clips through either a
 * Path or RoundCornerUtils.c before drawing. Most setters invalidate only when the value actually
 * changes.
 */
package com.android.vivo.tws.caltavo.widgets;

import binding.res.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.preference.LogJoiner;

import com.torviria.core.utils.SystemStyleConfig;

import logutil.TwsLogUtils;

import app.compat.ViewUtils;

public class RadiusRelativeLayout extends RelativeLayout {

    private static final String TAG = "RadiusRelativeLayout";
    // radiusType 的取值
    private static final int TOP_AND_BOTTOM = 0;
    private static final int TOP_ONLY = 1;
    private static final int BOTTOM_ONLY = 2;
    /**
     * When true, draw() replaces the per-corner radii with systemRadius on the sides that
     * radiusType selects.
     */
    public boolean followFillet;
    public int radiusType;
    /**
     * Created on first draw and reused afterwards, with a reset before each use.
     */
    public Path clipPath;
    /**
     * Pixel radius used while following the system fillet. The constructor sets a default and
     * updateSystemRadius replaces it.
     */
    public int systemRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    /**
     * Chooses between the two dimensions in each branch of updateSystemRadius: 1 picks the first,
     * any other value the second.
     */
    public int filletType;
    public boolean notFlipOutOrComeIn = true;
    /**
     * Reused on every draw so no Rect is allocated per frame.
     */
    public final Rect drawingRect = new Rect();
    /**
     * A non-zero value overrides the computed radius in updateSystemRadius, and 0 means no
     * override.
     */
    public int dialogSystemRadius;

    /**
     * Levels 0, 2 and 3 have their own dimension pairs, and every other level, including 1, shares
     * the default pair. For example, level 2 and level 3 with filletType 2 read the same
     * dimension. invalidate runs only when the final value differs from systemRadius.
     */
    public final void updateSystemRadius(int level) {
        int radius;
        switch (level) {
            case 0:
                if (this.filletType == 1) {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167943);
                } else {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167388);
                }
                break;
            case 2:
                if (this.filletType == 1) {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167543);
                } else {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167744);
                }
                break;
            case 3:
                if (this.filletType == 1) {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167655);
                } else {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167744);
                }
                break;
            default:
                if (this.filletType == 1) {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167465);
                } else {
                    radius = ViewUtils.getDimenPixelSize(getContext(), 2131167587);
                }
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("mSystemRadius: ").append(this.systemRadius).append(", ");
        sb.append("targetRadius: ").append(radius).append(", ");
        sb.append("mDialogSystemRadius: ").append(dialogSystemRadius);
        TwsLogUtils.logDebug(TAG, sb.toString());
        LogJoiner.n(new StringBuilder("level: ").append(level).append(", mSystemFilletType: "), this.filletType, TAG);
        int targetRadius = this.dialogSystemRadius;
        if (targetRadius == 0) {
            targetRadius = radius;
        }
        if (targetRadius != this.systemRadius) {
            this.systemRadius = targetRadius;
            invalidate();
        }
    }

    /**
     * If reading any attribute throws, the fields not yet read keep Java defaults (0 or false).
     * The TypedArray is recycled either way.
     */
    public RadiusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969623);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrIds);
            topLeftRadius = typedArray.getDimension(5, 0.0F);
            topRightRadius = typedArray.getDimension(6, 0.0F);
            bottomRightRadius = typedArray.getDimension(1, 0.0F);
            bottomLeftRadius = typedArray.getDimension(0, 0.0F);
            this.followFillet = typedArray.getBoolean(2, SystemStyleConfig.l);
            radiusType = typedArray.getInt(4, 0);
            // The default is 2 under the new fillet style and 1 otherwise.
            filletType = typedArray.getInt(3, ViewUtils.isNewFilletStyle() ? 2 : 1);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "RadiusRelativeLayout#initAtt fail.", e);
        } finally {
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "recycle fail.", e3);
                }
            }
        }
        systemRadius = ViewUtils.getDimenPixelSize(context, 2131167465);
        // ViewGroups skip their own draw by default, so without this call the clipping draw
        // override would not run.
        setWillNotDraw(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        int radius;
        int radius2;
        if (this.clipPath == null) {
            this.clipPath = new Path();
        }
        Rect rect = drawingRect;
        getDrawingRect(rect);
        // addRoundRect takes an x/y pair per corner, clockwise from top-left: 0-1 top-left, 2-3
        // top-right, 4-5 bottom-right, 6-7 bottom-left. That is why bottom-right comes before
        // bottom-left here.
        float[] radii = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        if (this.followFillet) {
            // For example, TOP_ONLY with systemRadius 24 gives {24,24,24,24,0,0,0,0}. A radiusType
            // outside 0 to 2 fails both tests and gives all zeros.
            if ((this.radiusType == TOP_AND_BOTTOM)
                    || (this.radiusType == TOP_ONLY)) {
                radius2 = this.systemRadius;
                radii[0] = radius2;
                radii[1] = radius2;
                radii[2] = radius2;
                radii[3] = radius2;
            } else {
                radii[0] = 0.0f;
                radii[1] = 0.0f;
                radii[2] = 0.0f;
                radii[3] = 0.0f;
            }
            if ((this.radiusType == TOP_AND_BOTTOM)
                    || (this.radiusType == BOTTOM_ONLY)) {
                radius = this.systemRadius;
                radii[4] = radius;
                radii[5] = radius;
                radii[6] = radius;
                radii[7] = radius;
            } else {
                radii[4] = 0.0f;
                radii[5] = 0.0f;
                radii[6] = 0.0f;
                radii[7] = 0.0f;
            }
        }
        // A Path clip is used below isVersion15OrAbove or when notFlipOutOrComeIn is false;
        // otherwise the same rect and radii go to RoundCornerUtils.c.
        if (!ViewUtils.isVersion15OrAbove() || !this.notFlipOutOrComeIn) {
            this.clipPath.reset();
            this.clipPath.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, radii, Path.Direction.CW);
            canvas.clipPath(this.clipPath);
        } else {
            com.torviria.core.utils.RoundCornerUtils.c(canvas, rect.left, rect.top, rect.right, rect.bottom, radii, null);
        }
        // Exceptions thrown while drawing are logged and not rethrown, so a failing draw does not
        // propagate out of this layout.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            TwsLogUtils.logError(TAG, "draw error.");
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to visible on a view that follows the fillet recomputes the radius.
        // SystemStyleConfig.e() is called before SystemStyleConfig.i is read.
        if (visibility == View.VISIBLE && this.followFillet) {
            SystemStyleConfig.e();
            updateSystemRadius(SystemStyleConfig.i);
        }
    }

    public void setDialogSystemRadius(int radius) {
        TwsLogUtils.logDebug(TAG, "setDialogSystemRadius  mDialogSystemRadius: " + this.dialogSystemRadius + " dialogSystemRadius: " + radius);
        // Neither invalidates nor recomputes. The new value applies at the next updateSystemRadius
        // call, for example when the view becomes visible.
        if (this.dialogSystemRadius != radius) {
            this.dialogSystemRadius = radius;
        }
    }

    public void setFilletType(int i) {
        // A real change recomputes the radius right away, and that recompute invalidates only if
        // the result differs.
        if (this.filletType != i) {
            this.filletType = i;
            SystemStyleConfig.e();
            updateSystemRadius(SystemStyleConfig.i);
        }
    }

    public void setFollowFillet(boolean followFillet) {
        if (this.followFillet != followFillet) {
            this.followFillet = followFillet;
            invalidate();
        }
    }

    public void setNotFlipOutOrComeIn(boolean notflipOutOrComeIn) {
        this.notFlipOutOrComeIn = !notflipOutOrComeIn;
        invalidate();
    }

    public void setRadiusType(int radiusType) {
        if (this.radiusType != radiusType) {
            this.radiusType = radiusType;
            invalidate();
        }
    }

    public void setTopLeftRadius(float radius) {
        if (this.topLeftRadius != radius) {
            this.topLeftRadius = radius;
            invalidate();
        }
    }

    public void setTopRightRadius(float radius) {
        if (this.topRightRadius != radius) {
            this.topRightRadius = radius;
            invalidate();
        }
    }

    public void setBottomLeftRadius(float radius) {
        if (this.bottomLeftRadius != radius) {
            this.bottomLeftRadius = radius;
            invalidate();
        }
    }

    public void setBottomRightRadius(float radius) {
        if (this.bottomRightRadius != radius) {
            this.bottomRightRadius = radius;
            invalidate();
        }
    }
}
