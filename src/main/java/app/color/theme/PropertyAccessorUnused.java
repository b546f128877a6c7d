/*
 * Static get and set branches of a property accessor. Each branch casts the object to a single
 * type and reads or writes a single value: a SwitchCompat thumb, a view's corners as PointF, or
 * the fraction of a RadiusStrokeEffect, ProgressDrawable or SegmentColorEffect. Floats are boxed
 * on get and unboxed on set, so a value of any other type throws ClassCastException. The two
 * corner setters share counters in ViewBounds, and the view's bounds are applied only after both
 * corners have been set equally often. The effect setters move their segment positions to fraction
 * + 2 and invalidate the drawable so it redraws.
 */
package app.color.theme;

import android.graphics.PointF;

import androidx.appcompat.widget.SwitchCompat;

import colors.ColorUtils;
import effect.ProgressDrawable;
import effect.RadiusStrokeEffect;
import effect.SegmentColorEffect;
import transition.ViewBounds;

import java.util.Arrays;

/**
 * Branches of PropertyAccessor for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class PropertyAccessorUnused {

    // get(), case 1
    private static Object get1(Object object) {
        {
                // This returns the field z as stored, while set1 goes through setThumbPosition.
                return ((SwitchCompat) object).z;
        }
    }

    // get(), case 9
    private static Object get9(Object object) {
        {
                return Float.valueOf(((RadiusStrokeEffect) object).fraction);
        }
    }

    // get(), case 10
    private static Object get10(Object object) {
        {
                return Float.valueOf(((RadiusStrokeEffect) object).secondaryFraction);
        }
    }

    // get(), case 11
    private static Object get11(Object object) {
        {
                // The getter reads through getFraction(), while set11 writes the fraction field
                // directly.
                return Float.valueOf(((ProgressDrawable) object).getFraction());
        }
    }

    // get(), default
    private static Object getDefault(Object object) {
        {
                return Float.valueOf(((SegmentColorEffect) object).fraction);
        }
    }

    // set(), case 1
    private static void set1(Object object, Object value) {
        {
                ((SwitchCompat) object).setThumbPosition(((Float) value).floatValue());
                return;
        }
    }

    // set(), case 2
    private static void set2(Object object, Object value) {
        {
                ViewBounds viewBounds = (ViewBounds) object;
                PointF topLeft = (PointF) value;
                // Math.round rounds half up, so x = 10.5 gives 11 and -10.5 gives -10.
                viewBounds.left = Math.round(topLeft.x);
                int top = Math.round(topLeft.y);
                viewBounds.top = top;
                // Each top-left write adds one to topLeftCalls, whether or not the bounds are
                // applied.
                int topLeftCount = viewBounds.topLeftCalls + 1;
                viewBounds.topLeftCalls = topLeftCount;
                // If top-left and then bottom-right are set, both counts reach 1, the bounds are
                // applied and both reset to 0. A second top-left before any bottom-right makes the
                // counts 2 and 0, so the bounds wait.
                if (topLeftCount == viewBounds.bottomRightCalls) {
                    viewBounds.view.setLeftTopRightBottom(viewBounds.left, top, viewBounds.right, viewBounds.bottom);
                    // Resetting both counters after applying starts the next pair from zero.
                    viewBounds.topLeftCalls = 0;
                    viewBounds.bottomRightCalls = 0;
                    return;
                }
                return;
        }
    }

    // set(), case 3
    private static void set3(Object object, Object value) {
        {
                ViewBounds viewBounds2 = (ViewBounds) object;
                PointF bottomRight = (PointF) value;
                viewBounds2.right = Math.round(bottomRight.x);
                int bottom = Math.round(bottomRight.y);
                viewBounds2.bottom = bottom;
                int bottomRightCount = viewBounds2.bottomRightCalls + 1;
                viewBounds2.bottomRightCalls = bottomRightCount;
                // This mirrors set2, so whichever corner arrives second applies all four bounds.
                if (viewBounds2.topLeftCalls == bottomRightCount) {
                    viewBounds2.view.setLeftTopRightBottom(viewBounds2.left, viewBounds2.top, viewBounds2.right, bottom);
                    viewBounds2.topLeftCalls = 0;
                    viewBounds2.bottomRightCalls = 0;
                    return;
                }
                return;
        }
    }

    // set(), case 9
    private static void set9(Object object, Object value) {
        {
                RadiusStrokeEffect radiusStrokeEffect = (RadiusStrokeEffect) object;
                float fraction = (Float) value;
                radiusStrokeEffect.fraction = fraction;
                // A fraction of 0.25 puts 2.25 into both segment positions.
                float effectSize = fraction + 2.0f;
                radiusStrokeEffect.segmentPositions[0] = effectSize;
                radiusStrokeEffect.segmentPositions[1] = effectSize;
                // Only the first segment color is refreshed, from spec color 0 with the drawable's
                // alpha applied. spec.colors must be an int[] or the cast throws.
                radiusStrokeEffect.segmentColors[0] = ColorUtils.applyAlpha(((int[]) radiusStrokeEffect.spec.colors)[0], radiusStrokeEffect.drawable.alpha);
                radiusStrokeEffect.drawable.invalidateSelf();
                return;
        }
    }

    // set(), case 10
    private static void set10(Object object, Object value) {
        {
                ((RadiusStrokeEffect) object).secondaryFraction = ((Float) value).floatValue();
                return;
        }
    }

    // set(), case 11
    private static void set11(Object object, Object value) {
        {
                ProgressDrawable progressDrawable = (ProgressDrawable) object;
                float target = ((Float) value).floatValue();
                // An unchanged value skips the redraw. Since NaN != NaN is true, setting NaN
                // always invalidates.
                if (progressDrawable.fraction != target) {
                    progressDrawable.fraction = target;
                    progressDrawable.invalidateSelf();
                    return;
                }
                return;
        }
    }

    // set(), default
    private static void setDefault(Object object, Object value) {
        {
                SegmentColorEffect segmentEffect = (SegmentColorEffect) object;
                float value2 = ((Float) value).floatValue();
                segmentEffect.fraction = value2;
                // Exactly two positions are written, so segmentPositions needs at least two
                // entries.
                for (int i = 0; i < 2; i++) {
                    segmentEffect.segmentPositions[i] = value2 + 2.0f;
                }
                // Colors are only recomputed after they were marked as changed.
                if (segmentEffect.colorsDirty) {
                    int[] specColors = (int[]) segmentEffect.spec.colors;
                    int colorIndex = segmentEffect.colorIndex;
                    // The spec color at colorIndex, with alpha applied, fills every entry of
                    // segmentColors.
                    Arrays.fill(segmentEffect.segmentColors, ColorUtils.applyAlpha(specColors[colorIndex], segmentEffect.drawable.alpha));
                    // Later sets skip the recomputation until colorsDirty is set true again.
                    segmentEffect.colorsDirty = false;
                }
                // The drawable is invalidated on every set, even when the colors were not
                // recomputed.
                segmentEffect.drawable.invalidateSelf();
                return;
        }
    }
}
