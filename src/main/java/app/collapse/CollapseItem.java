/*
 * Holds the sizes and collapse progress of one view that takes part in a collapse and derives
 * interpolated sizes, scales and an anchor point from them. The value -9999 marks "unset"
 * throughout. Every size pair starts at it, each set*Sizes method writes only while both entries
 * are still unset, and each derived method falls back to 1 for scales or to -9999 for sizes when
 * any input is unset. lerpCollapsing is the shared blending step and reshapes positive fractions
 * through a curve. getTextScale chooses the auto-size width and height matching the TextView's
 * current text size and feeds them to getScaleFor.
 */
package app.collapse;

import android.graphics.Paint;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.BluetoothStateUtil;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ViewSizeUtils;

import common.AppContextHolder;

import app.animation2.CurveInterpolator;

import app.util3.CommonUtils;

import java.util.Locale;

public final class CollapseItem {
    /**
     * Shapes positive collapse fractions inside lerpCollapsing.
     */
    public static final CurveInterpolator INTERPOLATOR = new CurveInterpolator(1);
    public float[] autoSizeHeights;
    public float[] autoSizeWidths;
    /**
     * Index 0 is compared with the layout width and index 1 with the layout height in
     * getLayoutSize.
     */
    public final float[] baseSizes;
    /**
     * -9999 means unset, and NaN is reported as -9999 by getCollapsingPercent. Values at or below
     * -1, within 0.001, make isHidden true.
     */
    public float collapsingPercent;
    public final float[] endSizes;
    public float fromValue;
    public float maxValue;
    public float minValue;
    public int position;
    public final float[] startSizes;
    public final float[] targetSizes;
    public float toValue;
    public View view;
    public CharSequence subtitleText;
    public CharSequence titleText;
    public boolean attached;
    public boolean visible;
    public boolean enabled;
    public int alignment;

    public CollapseItem() {
        this.position = -1;
        this.attached = false;
        this.enabled = true;
        this.visible = true;
        this.collapsingPercent = -9999.f;
        this.alignment = 0;
        this.baseSizes = new float[]{-9999.f , -9999.f };
        this.startSizes = new float[]{-9999.f , -9999.f };
        this.targetSizes = new float[]{-9999.f , -9999.f };
        this.endSizes = new float[]{-9999.f , -9999.f };
        this.maxValue = -9999.f;
        this.minValue = -9999.f;
        this.fromValue = -9999.f;
        this.toValue = -9999.f;
        this.autoSizeWidths = new float[0];
        this.autoSizeHeights = new float[0];
    }

    /**
     * Fractions that are zero, negative or NaN go straight to lerp. A positive fraction is first
     * scaled by 1.08 and capped at 1: 0.5 becomes 0.54, and anything from about 0.926 upward
     * becomes 1. It then passes through INTERPOLATOR and BluetoothStateUtil.interpolate with
     * bounds 0 and 1.08, and the result is used as the lerp fraction.
     */
    public static float lerpCollapsing(final float min, final float max, float min2) {
        if (!(min2 > 0.f)) {
            return BluetoothStateUtil.lerp(min, max, min2);
        }
        float min3 = Math.min(min2 * 1.0799999F, 1.f);
        int state = BluetoothStateUtil.state;
        float interpolation = BluetoothStateUtil.interpolate(0.f, 1.0799999F, CollapseItem.INTERPOLATOR.getInterpolation(min3));
        if (CollapseUtils.debugEnabled) {
            LogUtils2.debug("VCollapseItem", "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = 【" + min2 + ", " + min3 + ", " + interpolation + "】;");
        }
        return BluetoothStateUtil.lerp(min, max, interpolation);
    }

    public final float getCollapsingPercent() {
        // NaN is folded into the sentinel because NaN never equals -9999, so it would otherwise
        // slip past every unset check.
        if (Float.isNaN(this.collapsingPercent)) {
            return -9999.f;
        }
        return this.collapsingPercent;
    }

    /**
     * Blends toValue toward fromValue at the current percent and rounds the result to a whole
     * number by formatting with %.0f and parsing it back; for example, 12.6 becomes 13.0. Equal
     * values give 0 without blending. An unset input comes back as -9999.
     */
    public float getRoundedDelta() {
        float toValue = this.toValue;
        if (toValue != this.fromValue) {
            final float[] lerpArrays = this.lerpArrays(new float[]{toValue}, new float[]{this.fromValue});
            final float n2 = lerpArrays[0];
            final Object[] array = {n2};
            String s = "%.0f";
            // Formatting uses the root locale. If the result is not parseable by parseFloat,
            // the catch returns 0.
            Locale locale = Locale.ROOT;
            final String s4 = "%.0f";
            if (!CommonUtils.isBlankOrNull(s4)) {
                s = String.format(locale, s4, array);
            }
            try {
                return Float.parseFloat(s);
            } catch (final Exception ex) {
                return 0.f;
            }
        }
        return 0.f;
    }

    /**
     * Uses the same rounding as getRoundedDelta but blends minValue toward maxValue, with no
     * shortcut for equal values.
     */
    public float getRoundedStart() {
        final float[] lerpArrays = this.lerpArrays(new float[]{this.minValue}, new float[]{this.maxValue});

        final Object[] array = {lerpArrays[0]};
        String s = "%.0f";
        Locale locale = Locale.ROOT;
        final String s4 = "%.0f";
        if (!CommonUtils.isBlankOrNull(s4)) {
            s = String.format(locale, s4, array);
        }
        try {
            return Float.parseFloat(s);
        } catch (final Exception ex) {
            return 0.f;
        }
    }

    /**
     * The end scale is targetSizes[0] / endSizes[0]; for example, an end width of 100 and a target
     * width of 50 give 0.5. The result is blended from 1 toward that ratio. It returns exactly 1
     * while either width or the percent is unset.
     */
    public float getScale() {
        final float n = this.endSizes[0];
        final float n2 = this.targetSizes[0];
        if (n == -9999.f || n2 == -9999.f || this.getCollapsingPercent() == -9999.f) {
            return 1.f;
        }
        return lerpCollapsing(1.f, n2 / n, this.getCollapsingPercent());
    }

    /**
     * Also returns 1 while the item is hidden, so hidden items are never scaled.
     */
    public float getScaleFor(final float b, final float n) {
        if (b != -9999.f && n != -9999.f && !this.isHidden() && this.getCollapsingPercent() != -9999.f) {
            return lerpCollapsing(1.f, n / b, this.getCollapsingPercent());
        }
        return 1.f;
    }

    public float getTextScale() {
        View view = this.view;
        // Falls back to the minValue and maxValue pair unless the view is an auto-sizing TextView
        // and both auto-size arrays are non-empty.
        if (!(view instanceof AutoSizeableTextView) || !(view instanceof TextView) || !this.hasAutoSizes()) {
            return this.getScaleFor(this.minValue, this.maxValue);
        }
        int[] array = ((AutoSizeableTextView) view).getAutoSizeTextAvailableSizes();
        // The current text size is truncated to an int before matching, so a paint size of 14.7 is
        // looked for as 14.
        int n = (int)((TextView) view).getPaint().getTextSize();
        int i = 0;
        while (true) {
            if (i < array.length) {
                boolean debug = CollapseUtils.debugEnabled;
                if (Math.abs(n - (float)array[i]) < 0.001f) {
                    break;
                }
                ++i;
            }
            else {
                // When no available size matches, index 0 is used.
                i = 0;
                break;
            }
        }
        // The width and height at the matched index become the two inputs of getScaleFor. The
        // nested call supplies the entry at index 0, then -9999, as fallbacks.
        float x = AppContextHolder.getOrDefault(this.autoSizeWidths, i, AppContextHolder.getOrDefault(this.autoSizeWidths, 0, -9999.f));
        return this.getScaleFor(x, AppContextHolder.getOrDefault(this.autoSizeHeights, i, AppContextHolder.getOrDefault(this.autoSizeHeights, 0, -9999.f)));
    }

    /**
     * Returns null when the arrays differ in length. Each element becomes -9999 if either side or
     * the percent is unset. If either side is -1 or -2, the element copies the second array's
     * value unblended; otherwise it is blended with lerpCollapsing.
     */
    public final float[] lerpArrays(final float[] array, final float[] array2) {
        if (array.length != array2.length) {
            return null;
        }
        final float[] array3 = new float[array.length];
        final float collapsingPercent = this.getCollapsingPercent();
        int i = 0;
        while (i < array.length) {
            if (array[i] == -9999.f || array2[i] == -9999.f || collapsingPercent == -9999.f) {
                array3[i] = -9999.f;
            }
            else if (array[i] != -2.f && array[i] != -1.f && array2[i] != -2.f && array2[i] != -1.f) {
                array3[i] = lerpCollapsing(array[i], array2[i], collapsingPercent);
            }
            else {
                array3[i] = array2[i];
            }
            ++i;
        }
        return array3;
    }

    /**
     * Blends startSizes toward baseSizes. When the view has layout params, any unset result entry
     * is replaced by the params' width or height. Without a view or params, the raw blend is
     * returned, possibly holding -9999.
     */
    public final float[] getLayoutSize() {
        final float[] lerpArrays = this.lerpArrays(this.startSizes, this.baseSizes);
        if (this.view != null && this.view.getLayoutParams() != null) {
            final ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            final float[] array = new float[2];
            array[0] = layoutParams.width;
            array[1] = layoutParams.height;
            if (lerpArrays[0] != -9999.f) {
                array[0] = lerpArrays[0];
            }
            if (lerpArrays[1] != -9999.f) {
                array[1] = lerpArrays[1];
                return array;
            }
            return array;
        }
        return lerpArrays;
    }

    /**
     * Returns a point in the view's own coordinates. Alignment 0 is the start edge, 4 is the end
     * edge, and 1 to 3 are the horizontal centre; any other value leaves x at 0. Without a view
     * the result is (0, 0).
     */
    public final float[] getAnchorPoint() {
        final float[] array = new float[2];
        View view = this.view;
        if (view != null) {
            final int alignment = this.alignment;
            // The returned array is read as width at index 0 and height at index 1.
            final int[] o = ViewSizeUtils.getViewSize(view);
            if (this.view instanceof TextView) {
                // The text-based anchor needs non-empty text and a built Layout; otherwise the
                // padding-based branch below is used.
                if (!CommonUtils.isBlankOrNull("" + ((TextView)this.view).getText()) && ((TextView)this.view).getLayout() != null) {
                    final TextView textView = (TextView)this.view;
                    final Layout layout = textView.getLayout();
                    final float n = layout.getLineLeft(0);
                    final float n2 = layout.getLineRight(0);
                    final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
                    float n3;
                    if (fontMetricsInt != null) {
                        // Integer division happens before the float conversion, so a font height
                        // of 27 gives 13.0, not 13.5.
                        n3 = (float)((fontMetricsInt.bottom - fontMetricsInt.top) / 2);
                    }
                    else {
                        n3 = o[1] * 1.f / 2.f;
                    }
                    if (alignment == 0) {
                        // Layout direction 0 is left-to-right, where the start is the first line's
                        // left edge; in right-to-left it is the line's right edge.
                        if (this.view.getLayoutDirection() == 0) {
                            array[0] = n;
                        }
                        else {
                            array[0] = n2;
                        }
                        array[1] = n3;
                        return array;
                    }
                    if (alignment == 1) {
                        array[0] = o[0] * 1.f / 2.f;
                        array[1] = n3;
                        return array;
                    }
                    if (alignment == 2) {
                        array[0] = o[0] * 1.f / 2.f;
                        array[1] = n3;
                        return array;
                    }
                    if (alignment == 3) {
                        array[0] = o[0] * 1.f / 2.f;
                        array[1] = n3;
                        return array;
                    }
                    if (alignment == 4) {
                        if (this.view.getLayoutDirection() == 0) {
                            array[0] = n2;
                        }
                        else {
                            array[0] = n;
                        }
                        array[1] = n3;
                        return array;
                    }
                    // An unknown alignment with text returns (0, 0) instead of falling through to
                    // the padding branch.
                    return array;
                }
            }
            // Without usable text, x comes from the padding edges and y is half the view height.
            final float n4 = this.view.getPaddingLeft();
            final float n5 = o[0] - this.view.getPaddingRight();
            final float n6 = o[1] * 1.f / 2.f;
            if (alignment == 0) {
                if (this.view.getLayoutDirection() == 0) {
                    array[0] = n4;
                }
                else {
                    array[0] = n5;
                }
                array[1] = n6;
            }
            else if (alignment == 1) {
                array[0] = o[0] * 1.f / 2.f;
                array[1] = n6;
            }
            else if (alignment == 2) {
                array[0] = o[0] * 1.f / 2.f;
                array[1] = n6;
            }
            else if (alignment == 3) {
                array[0] = o[0] * 1.f / 2.f;
                array[1] = n6;
            }
            else if (alignment == 4) {
                // End alignment takes the right padding edge in left-to-right layouts and the left
                // padding edge otherwise.
                if (this.view.getLayoutDirection() != 0) {
                    array[0] = n4;
                }
                else {
                    array[0] = n5;
                }
                array[1] = n6;
            }
        }
        return array;
    }

    /**
     * True only when both auto-size arrays are non-null and non-empty.
     */
    public final boolean hasAutoSizes() {
        float[] array = this.autoSizeWidths;
        int length = 0;
        int length2;
        if (array == null) {
            length2 = 0;
        }
        else {
            length2 = array.length;
        }
        if (length2 <= 0) {
            return false;
        }
        array = this.autoSizeHeights;
        if (array == null) {
            length = 0;
        }
        else {
            length = array.length;
        }
        return length > 0;
    }

    /**
     * Also true for the unset value -9999, since it lies below -1. For example, -1.0005 counts as
     * hidden and -0.99 does not.
     */
    public final boolean isHidden() {
        final float collapsingPercent = this.collapsingPercent;
        if (collapsingPercent < -1.f) {
            return true;
        }
        boolean debug = CollapseUtils.debugEnabled;
        return Math.abs(collapsingPercent - -1.f) < 0.001f;
    }

    /**
     * Write-once: the pair is copied only while both entries are unset, and later calls are
     * ignored. The argument needs at least two entries.
     */
    public void setBaseSizes(final float[] array) {
        if (this.baseSizes[0] == -9999.f && this.baseSizes[1] == -9999.f) {
            this.baseSizes[0] = array[0];
            this.baseSizes[1] = array[1];
        }
    }

    /**
     * Write-once in the same way as setBaseSizes; it feeds the denominator of getScale.
     */
    public void setEndSizes(final float[] array) {
        if (this.endSizes[0] == -9999.f && this.endSizes[1] == -9999.f) {
            this.endSizes[0] = array[0];
            this.endSizes[1] = array[1];
        }
    }

    /**
     * Write-once; it supplies the blend start of getLayoutSize.
     */
    public void setStartSizes(final float[] array) {
        if (this.startSizes[0] == -9999.f && this.startSizes[1] == -9999.f) {
            this.startSizes[0] = array[0];
            this.startSizes[1] = array[1];
        }
    }

    /**
     * Write-once; it supplies the numerator of getScale.
     */
    public void setTargetSizes(final float[] array) {
        if (this.targetSizes[0] == -9999.f && this.targetSizes[1] == -9999.f) {
            this.targetSizes[0] = array[0];
            this.targetSizes[1] = array[1];
        }
    }
}
