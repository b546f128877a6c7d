package app.color.theme;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import colors.ColorUtils;
import effect.ProgressDrawable;
import effect.RadiusStrokeEffect;
import effect.SegmentColorEffect;
import transition.ViewBounds;

import java.util.Arrays;

/**
 * One Property type serves many targets: propertyId picks which class the object is cast to and
 * what value type get and set expect. Passing the wrong object for an id throws
 * ClassCastException.
 */
public final class PropertyAccessor extends Property {
    public final int propertyId;

    public PropertyAccessor(Class clazz, String name, int id) {
        super(clazz, name);
        this.propertyId = id;
    }

    @Override
    public final Object get(Object object) {
        // Ids 2 to 6 return null here, so they can only be written, never read back.
        switch (propertyId) {
            case 0:
                return ((SelectorOpacityDrawable) object).alpha;
            case 1:
                return ((SwitchCompat) object).z;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
            case 5:
            case 6:
                return null;
            case 7:
                return Float.valueOf(((View) object).getTransitionAlpha());
            case 8:
                return ((View) object).getClipBounds();
            case 9:
                return Float.valueOf(((RadiusStrokeEffect) object).fraction);
            case 10:
                return Float.valueOf(((RadiusStrokeEffect) object).secondaryFraction);
            case 11:
                return Float.valueOf(((ProgressDrawable) object).getFraction());
            // Every id not listed above, including negative ids, is treated as a
            // SegmentColorEffect.
            default:
                return Float.valueOf(((SegmentColorEffect) object).fraction);
        }
    }

    @Override
    public final void set(Object object, Object value) {
        switch (propertyId) {
            case 0:
                SelectorOpacityDrawable drawable = (SelectorOpacityDrawable) object;
                // The value must be an Integer. A null value fails on unboxing.
                int alpha = (Integer) value;
                drawable.alpha = alpha;
                // The owner is redrawn on every alpha step. Without this the new alpha would only
                // show on the next unrelated redraw.
                drawable.owner.invalidateSelf();
                return;
            case 1:
                ((SwitchCompat) object).setThumbPosition(((Float) value).floatValue());
                return;
            case 2:
                ViewBounds viewBounds = (ViewBounds) object;
                PointF topLeft = (PointF) value;
                viewBounds.left = Math.round(topLeft.x);
                int top = Math.round(topLeft.y);
                viewBounds.top = top;
                // Ids 2 and 3 each fill one corner. Bounds are applied only when both corners have
                // been updated equally often. Example: the top-left update makes the counts 1 and
                // 0, so nothing is applied. The bottom-right update then makes them 1 and 1, so
                // the bounds are applied once and both counters reset to 0.
                int topLeftCount = viewBounds.topLeftCalls + 1;
                viewBounds.topLeftCalls = topLeftCount;
                if (topLeftCount == viewBounds.bottomRightCalls) {
                    viewBounds.view.setLeftTopRightBottom(viewBounds.left, top, viewBounds.right, viewBounds.bottom);
                    viewBounds.topLeftCalls = 0;
                    viewBounds.bottomRightCalls = 0;
                    return;
                }
                return;
            case 3:
                ViewBounds viewBounds2 = (ViewBounds) object;
                PointF bottomRight = (PointF) value;
                viewBounds2.right = Math.round(bottomRight.x);
                int bottom = Math.round(bottomRight.y);
                viewBounds2.bottom = bottom;
                int bottomRightCount = viewBounds2.bottomRightCalls + 1;
                viewBounds2.bottomRightCalls = bottomRightCount;
                if (viewBounds2.topLeftCalls == bottomRightCount) {
                    viewBounds2.view.setLeftTopRightBottom(viewBounds2.left, viewBounds2.top, viewBounds2.right, bottom);
                    viewBounds2.topLeftCalls = 0;
                    viewBounds2.bottomRightCalls = 0;
                    return;
                }
                return;
            case 4:
                View view2 = (View) object;
                PointF bottomRight2 = (PointF) value;
                // Left and top stay fixed while the bottom-right corner follows the value.
                view2.setLeftTopRightBottom(view2.getLeft(), view2.getTop(), Math.round(bottomRight2.x), Math.round(bottomRight2.y));
                return;
            case 5:
                View view3 = (View) object;
                PointF topLeft2 = (PointF) value;
                view3.setLeftTopRightBottom(Math.round(topLeft2.x), Math.round(topLeft2.y), view3.getRight(), view3.getBottom());
                return;
            case 6:
                View view4 = (View) object;
                PointF topLeft3 = (PointF) value;
                int left = Math.round(topLeft3.x);
                int top2 = Math.round(topLeft3.y);
                // Moves the view and keeps its size. Example: width 100 and x = 10.4 give left 10
                // and right 110.
                view4.setLeftTopRightBottom(left, top2, left + view4.getWidth(), top2 + view4.getHeight());
                return;
            case 7:
                ((View) object).setTransitionAlpha(((Float) value).floatValue());
                return;
            case 8:
                ((View) object).setClipBounds((Rect) value);
                return;
            case 9:
                RadiusStrokeEffect radiusStrokeEffect = (RadiusStrokeEffect) object;
                float fraction = (Float) value;
                radiusStrokeEffect.fraction = fraction;
                // Both segment positions get fraction + 2, so 0.5 becomes 2.5.
                float effectSize = fraction + 2.0f;
                radiusStrokeEffect.segmentPositions[0] = effectSize;
                radiusStrokeEffect.segmentPositions[1] = effectSize;
                // The first spec color is given the drawable's current alpha again on every set.
                // This keeps it in step with alpha changes.
                radiusStrokeEffect.segmentColors[0] = ColorUtils.applyAlpha(((int[]) radiusStrokeEffect.spec.colors)[0], radiusStrokeEffect.drawable.alpha);
                radiusStrokeEffect.drawable.invalidateSelf();
                return;
            case 10:
                ((RadiusStrokeEffect) object).secondaryFraction = ((Float) value).floatValue();
                return;
            case 11:
                ProgressDrawable progressDrawable = (ProgressDrawable) object;
                float target = ((Float) value).floatValue();
                // An unchanged fraction skips invalidation, so repeated equal values cause no
                // redraw.
                if (progressDrawable.fraction != target) {
                    progressDrawable.fraction = target;
                    progressDrawable.invalidateSelf();
                    return;
                }
                return;
            default:
                SegmentColorEffect segmentEffect = (SegmentColorEffect) object;
                float value2 = ((Float) value).floatValue();
                segmentEffect.fraction = value2;
                for (int i = 0; i < 2; i++) {
                    segmentEffect.segmentPositions[i] = value2 + 2.0f;
                }
                // Colors are only recomputed after they were marked as changed.
                if (segmentEffect.colorsDirty) {
                    int[] specColors = (int[]) segmentEffect.spec.colors;
                    int colorIndex = segmentEffect.colorIndex;
                    // Every segment gets the same color, taken from the spec at colorIndex and
                    // combined with the drawable alpha.
                    Arrays.fill(segmentEffect.segmentColors, ColorUtils.applyAlpha(specColors[colorIndex], segmentEffect.drawable.alpha));
                    segmentEffect.colorsDirty = false;
                }
                // Runs even when the colors were not rebuilt, because the positions changed on
                // every set.
                segmentEffect.drawable.invalidateSelf();
                return;
        }
    }
}
