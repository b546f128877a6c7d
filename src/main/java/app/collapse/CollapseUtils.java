/*
 * Walks a view tree depth-first. For each view implementing CollapseListener, it gets the view's
 * CollapseItem for the given percent and density, then resizes the item's view and sets its text
 * size or auto-size range from it. updateProgress and invalidate follow on every such view, and
 * each ViewGroup's children are then visited with the same values. The value -9999 means "no
 * value" for the percent, the text sizes and the auto-size entries, and the update stops or skips
 * when it appears.
 */
package app.collapse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ViewUtils;

import java.util.Arrays;

import common.AppContextHolder;
import app.trace.V5CoreHelper;
import app.util3.CommonUtils;

/**
 * Applies a collapse percentage to a view tree, resizing views and setting text sizes on each
 * CollapseListener.
 */
public abstract class CollapseUtils {

    /**
     * True only when V5CoreHelper.getSystemPropertyInt returns 1 for com.torviria.debug.collapse;
     * it is read once when the class is initialised.
     */
    public static final boolean debugEnabled = 1 == V5CoreHelper.getSystemPropertyInt(0, "com.torviria.debug.collapse");

    /**
     * A null view does nothing; the log below treats percent 0 as fully expanded and -1 as fully
     * collapsed.
     */
    public static void collapseView(@Nullable View view, float collapsingPercent, int densityDpi) {
        if (collapsingPercent == -9999.0F) {
            return;
        }
        if (view instanceof CollapseListener) {
            CollapseListener collapseView = (CollapseListener) view;
            CollapseItem collapseState = collapseView.obtainItem(densityDpi, collapsingPercent);
            collapseState.collapsingPercent = collapsingPercent;
            // attachView runs before attached is read, so the check below sees the state after
            // attaching.
            collapseView.attachView(view);
            if (collapseState.attached) {
                View target = collapseState.view;
                StringBuffer sb = new StringBuffer();
                if (debugEnabled) {
                    sb.append("view  = " + CommonUtils.getSimpleClassName(target) + "@" + target.hashCode() + ",id=" + ByteUtils.getIdName(target) + ";");
                    sb.append("percentF  = " + collapsingPercent + ";");
                    sb.append("【isCollapseViewWidthHeightEnable  = " + (collapseState.attached & collapseState.visible) + ";");
                    sb.append("lerpViewWidthHeight  = " + Arrays.toString(collapseState.getLayoutSize()) + "】;");
                    sb.append("【isCollapseTextSizeEnable  = " + (collapseState.attached & collapseState.enabled) + ";");
                    sb.append("getLerpTextSizeScaleRadio  = " + collapseState.getTextScale() + ";");
                    sb.append("getCloseTextSize  = " + (collapseState.collapsingPercent == -9999 ? -9999 : collapseState.isHidden() ? collapseState.maxValue : collapseState.collapsingPercent > 0 || (Math.abs(collapseState.collapsingPercent - 0f) < 0.001f) ? collapseState.minValue : collapseState.minValue) + ";");
                    sb.append("getExpandedTextSize  = " + collapseState.minValue + ";");
                    sb.append("getCollapsedTextSize  = " + collapseState.maxValue + ";");
                    sb.append("isCloseCollapsed  = " + collapseState.isHidden() + ";");
                    sb.append("isCloseExpanded  = " + (collapseState.collapsingPercent > 0 || (Math.abs(collapseState.collapsingPercent - 0f) < 0.001f)) + ";");
                    sb.append("getLerpTextSize  = " + collapseState.getRoundedStart() + ";】");
                    LogUtils2.log("VCollapseUtils", "collapsingChildViewInternal: sb = " + sb);
                    if (collapsingPercent == 0f) {
                        LogUtils2.log("VCollapseUtils", "collapsingChildViewInternal: 展开完毕");
                    } else if (collapsingPercent == -1f) {
                        LogUtils2.log("VCollapseUtils", "collapsingChildViewInternal: 折叠完毕");
                    }
                }
                // The size is applied only when the item is attached and visible and getLayoutSize
                // has at least two values; the floats are truncated to ints.
                boolean collapseViewWidthHeightEnable = collapseState.attached & collapseState.visible;
                if (collapseViewWidthHeightEnable) {
                    float[] lerpWidthHeight = collapseState.getLayoutSize();
                    if ((lerpWidthHeight == null ? 0 : lerpWidthHeight.length) >= 2) {
                        ViewUtils.setViewSize(target, (int) lerpWidthHeight[0], (int) lerpWidthHeight[1]);
                    }
                }
                boolean collapseTextEnable = collapseState.attached & collapseState.enabled;
                if (collapseTextEnable && target instanceof TextView) {
                    TextView textView = (TextView) target;
                    // The item's view must itself implement CollapseListener, otherwise this cast
                    // throws.
                    if (!((CollapseListener) target).isCollapsed()) {
                        applyTextSize(collapseState, collapseState.getRoundedStart());
                    } else if (collapseState.hasAutoSizes()) {
                        // Percent is never -9999 here because of the early return. A hidden item
                        // uses autoSizeHeights; every other case uses autoSizeWidths.
                        float[] autoSizes = (collapsingPercent == -9999 ? collapseState.autoSizeWidths : collapseState.isHidden() ? collapseState.autoSizeHeights : collapsingPercent > 0 || (Math.abs(collapsingPercent - 0f) < 0.001f) ? collapseState.autoSizeWidths : collapseState.autoSizeWidths);
                        applyAutoSizeTextSizes(collapseState, autoSizes);
                    } else {
                        // switch off auto-sizing so that the explicit text size takes effect
                        if (!(textView instanceof AutoSizeableTextView)) {
                            if (textView.getAutoSizeTextType() != 0) {
                                textView.setAutoSizeTextTypeWithDefaults(0);
                            }
                        } else {
                            AutoSizeableTextView autoSizeableTextView = (AutoSizeableTextView) textView;
                            if (autoSizeableTextView.getAutoSizeTextType() != 0) {
                                autoSizeableTextView.setAutoSizeTextTypeWithDefaults(0);
                            }
                        }
                        // A hidden item gets maxValue and any other gets minValue. Example: min 14
                        // and max 20 give 20 when hidden and 14 otherwise.
                        float endTextSize = (collapsingPercent == -9999 ? -9999 : collapseState.isHidden() ? collapseState.maxValue : collapsingPercent > 0 || (Math.abs(collapsingPercent - 0f) < 0.001f) ? collapseState.minValue : collapseState.minValue);
                        applyTextSize(collapseState,  endTextSize);
                    }
                }
            }
            collapseView.updateProgress(densityDpi, collapsingPercent);
            view.invalidate();

        }
        // Children are visited whether or not this view is a listener, so listeners nested at any
        // depth are reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collapseView(((ViewGroup) view).getChildAt(i), collapsingPercent, densityDpi);
            }
        }
    }

    /**
     * Returns without changes if any entry is -9999. A null or empty array skips the check and is
     * passed on to ViewUtils.setAutoSizeTextSizes.
     */
    public static void applyAutoSizeTextSizes( CollapseItem collapseState, float[] autoSizes) {
        if (!(collapseState.view instanceof TextView)) {
            return;
        }
        int autoSizeSize = autoSizes == null ? 0 : autoSizes.length;
        for (int i = 0; i < autoSizeSize; i++) {
            float mAutoSizeOne = AppContextHolder.getOrDefault(autoSizes, i, -9999.0F);
            if (mAutoSizeOne == -9999.0F) {
                return;
            }
        }
        ViewUtils.setAutoSizeTextSizes((TextView) collapseState.view, autoSizes);
    }

    /**
     * Only a TextView item that is both attached and enabled is changed, and a size of -9999 is
     * ignored.
     */
    public static void applyTextSize( CollapseItem collapseState, float textSize) {
        View target = collapseState.view;
        if (!(target instanceof TextView) || !(collapseState.attached & collapseState.enabled)) {
            return;
        }
        if (textSize != -9999f) {
            ViewUtils.setTextSize((TextView) target, textSize);
        }
    }
}
