/*
 * Picks the current grid breakpoint for a view from a size converted to dp, and builds the
 * matching grid layout through a strategy helper chosen by the rule's adapter name. setGridRule
 * must run before updateBreakPoint, because it installs both the rule and the helper that
 * updateBreakPoint uses. updateBreakPoint takes the width and height from the window state, from
 * the view's measured content box or from explicit values, depending on the rule's reference. It
 * then finds the first op whose breakpoint covers the width, fills in that op's breakpoint and
 * layout, and notifies the rule's listeners. lastValue and lastHeight hold the last reported size,
 * so an unchanged size is skipped unless the update is forced.
 */
package app.grid2;

import app.earbud2.EarbudFeatureHandler;
import app.grid.GridIndentDelegate;
import app.grid.GridLayout;
import app.grid.GridSystemFactory;
import app.grid.ResponsiveState;
import app.grid3.BreakPoint;
import app.grid3.BreakPointListener;
import app.grid3.GridOp;
import adapter.AdapterFactory;
import adapter.MediaAdapterFactory;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class GridRuleController implements GridRuleHolder {
    public final Context context;
    public final View view;
    public final GridIndentDelegate host;
    public GridRule gridRule;
    public AdapterFactory layoutHelper;
    /**
     * Default density scale, densityDpi divided by 160, so 480 dpi gives 3.0. It is used only to
     * derive the *FilterOp sizes that are matched against breakpoints.
     */
    public float defaultDensity;
    /**
     * Width in dp at the current density. This is the value compared with lastValue and passed to
     * the layout helper.
     */
    public int width;
    /**
     * Width in dp at the default density. Only this value is matched against breakpoint values, so
     * op choice does not depend on the current density.
     */
    public int widthFilterOp;
    public float currentDensity;
    /**
     * -1 means nothing has been reported yet. A size is reported only when it is positive, so the
     * first qualifying update always passes the change check.
     */
    public int lastHeight = -1;
    public int lastValue = -1;
    public int height;
    public int heightFilterOp;

    public GridRuleController(GridIndentDelegate gridIndentDelegate, View view, Context context) {
        this.view = view;
        this.context = context;
        this.host = gridIndentDelegate;
    }

    @Override
    public final GridRule getGridRule() {
        throw null;
    }

    @Override
    public final void setGridRule(GridRule gridRule) {
        // The remembered size is reset only when a different rule object is installed, so the next
        // update reports even if the size is unchanged. Setting the same rule again keeps the
        // cache.
        if (this.gridRule != gridRule) {
            this.lastHeight = -1;
            this.lastValue = -1;
        }
        this.gridRule = gridRule;
        // Unknown adapter names fall back to the spring helper. A null adapter throws, because a
        // Java string switch cannot take null.
        switch (gridRule.adapter) {
            case "indent":
                this.layoutHelper = new GridSystemFactory(5);
                break;
            case "permut":
                this.layoutHelper = new EarbudFeatureHandler(5, false);
                break;
            case "spring":
            default:
                this.layoutHelper = new MediaAdapterFactory();
                break;
        }
        // A new helper is created on every call, even for the same rule, and receives the context
        // before any layout is built.
        this.layoutHelper.attachContext(this.context);
    }

    @Override
    public final boolean filterBreakPoint2(int[] value) {
        throw null;
    }

    @Override
    public final boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState) {
        throw null;
    }

    /**
     * Returns true only when a breakpoint change was sent to listeners. It returns false without
     * side effects when no rule is set, value is empty, either density is zero, the value and
     * reference do not form a valid pair, or no op matches. A mode other than 1 or 2 also yields
     * false.
     */
    public final boolean updateBreakPoint(int[] value, ResponsiveState state, boolean isForce) {
        boolean isUpdate = false;
        if (this.gridRule == null || value.length == 0) {
            return false;
        }

        int densityDpi = GridSystemFactory.getDensityDpi(this.context);
        // Falls back to the system display density when the helper reports none. For example, 420
        // dpi gives 420 / 160 = 2.625.
        defaultDensity = (float)(densityDpi > 0 ? densityDpi : android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi) / 160.0f;
        currentDensity = this.context.getResources().getDisplayMetrics().density;

        // Both densities are divisors below, and a zero would turn the dp sizes into infinity or
        // NaN.
        if (defaultDensity == 0.0f || currentDensity == 0.0f) {
            return false;
        }

        if (LogUtils2.debugEnabled) {
            LogUtils2.logDebug("GridRuleController", "filterBreakPoint value: " + Arrays.toString(value)
                               + ",mGridRule=" + this.gridRule.toString()
                               + ",mGridRule.getReference()=" + this.gridRule.reference 
                               + ",mDefaultDensity=" + defaultDensity
                               + ",mCurrentDensity=" + currentDensity);
        }

        // value[0] acts as a selector. With reference window, -1 reads the size from state. With
        // reference component, -2 reads the view's size. Otherwise value must hold a non-negative
        // width and height, and the reference must be none.
        if (value[0] == -1 && TextUtils.equals(this.gridRule.reference, "window")) {
            if (state == null) {
                LogUtils2.logDebug("GridRuleController", "state is null");
                return false;
            }
            // Example: windowWidth 1080 px at current density 2.75 gives width 393, and at default
            // density 2.625 gives widthFilterOp 411.
            this.width = Math.round((float)state.windowWidth / currentDensity);
            widthFilterOp = Math.round((float)state.windowWidth / defaultDensity);
            this.height = Math.round((float)state.windowHeight / currentDensity);
            heightFilterOp = Math.round((float)state.windowHeight / defaultDensity);
        } else if (value[0] != -2 || !TextUtils.equals(this.gridRule.reference, "component")) {
            if (value.length < 2 || value[0] < 0 || value[1] < 0 || !TextUtils.equals(this.gridRule.reference, "none")) {
                return false;
            }
            this.width = Math.round((float)value[0] / currentDensity);
            widthFilterOp = Math.round((float)value[0] / defaultDensity);
            this.height = Math.round((float)value[1] / currentDensity);
            heightFilterOp = Math.round((float)value[1] / defaultDensity);
        } else if (this.view == null) {
            return false;
        } else {
            View view = this.view;
            // Uses the content box, which is the measured size minus padding. Before the view is
            // measured this is zero or negative, and the later positive-size checks then stop any
            // report.
            int measuredWidth = view.getMeasuredWidth() - view.getPaddingStart() - view.getPaddingEnd();
            int measuredHeight = view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
            this.width = Math.round((float)measuredWidth / currentDensity);
            widthFilterOp = Math.round((float)measuredWidth / defaultDensity);
            this.height = Math.round((float)measuredHeight / currentDensity);
            heightFilterOp = Math.round((float)measuredHeight / defaultDensity);
        }

        // Modes 1 and 2 are exclusive because mode is a single int. Each block runs its own search
        // over gridOps.
        if (this.gridRule.mode == 1) {
            int filterWidth = this.widthFilterOp;
            GridOp result = null;
            Iterator<GridOp> iterator = this.gridRule.gridOps.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                GridOp filterElement = iterator.next();
                // The first op whose breakpoint value is at least the filtered width wins. For
                // example, with values 600 and 840 and width 700, the 840 op is chosen. A width
                // above every value matches nothing and returns false.
                if (filterWidth <= filterElement.breakPoint.value) {
                    result = filterElement;
                    break;
                }
            }
            if (result == null) {
                return false;
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.logDebug("GridRuleController", "filterBreakPoint(WIDTH_VALUE) result: "
                                   + result.toString()
                                   + "mLastValue=" + this.lastValue
                                   + ",mWidth=" + this.width
                                   + ",mWidthFilterOp=" + this.widthFilterOp
                                   + ",isForce=" + isForce);
            }
            if (this.width > 0) {
                // Skipped when the dp width equals the last reported width, unless isForce is set.
                // lastValue stores width, not widthFilterOp.
                if (this.lastValue != this.width || isForce) {
                    BreakPoint breakPoint = result.breakPoint;
                    // The op's breakpoint object is changed in place, so it keeps the rule's
                    // adapter and reference for later readers.
                    breakPoint.adapter = this.gridRule.adapter;
                    breakPoint.reference = this.gridRule.reference;
                    // When computeMargins returns null, the breakpoint keeps whatever margin and
                    // column value it held before.
                    int[] margins = GridSystemFactory.computeMargins(this.host.responsiveState, this.context, 1);
                    if (margins != null) {
                        breakPoint.margin = margins[0];
                        breakPoint.columnValue = margins[1];
                    }
                    result.breakPoint = breakPoint;
                    // The layout is built from the current-density width, even though the op was
                    // chosen with the default-density width.
                    GridLayout gridLayout = this.layoutHelper.createSpringAdapter(this.width, breakPoint);
                    result.type = this.width;
                    result.gridLayout = gridLayout;
                    this.lastValue = this.width;
                    LogUtils2.logInfo("GridRuleController", "filterBreakPoint(WIDTH_VALUE) result.layout=" + result.gridLayout.layout + ",result.width=" + result.gridLayout.windowWidth);
                    // Listeners run synchronously after lastValue is updated. A listener that
                    // triggers another update with the same width therefore gets false unless that
                    // update is forced.
                    for (BreakPointListener breakPointListener : (ArrayList<BreakPointListener>) this.gridRule.breakPointChangeListeners) {
                        if (breakPointListener != null) {
                            breakPointListener.onBreakPointChange(result);
                        }
                    }
                    isUpdate = true;
                }
            }
        }

        // Uses the same width search as mode 1, then also picks a height level. A change in either
        // dp dimension triggers a report.
        if (this.gridRule.mode == 2) {
            int filterWidth2 = this.widthFilterOp;
            GridOp result2 = null;
            Iterator<GridOp> iterator2 = this.gridRule.gridOps.iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    break;
                }
                GridOp filterElement2 = iterator2.next();
                if (filterWidth2 <= filterElement2.breakPoint.value) {
                    result2 = filterElement2;
                    break;
                }
            }
            if (result2 == null) {
                return isUpdate;
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.logDebug("GridRuleController", "filterBreakPoint(WIDTH_HEIGHT_VALUE) result: " + result2.toString() + ",mLastValue=" + this.lastValue + ",mWidth=" + this.width + ",mWidthFilterOp=" + this.widthFilterOp + ",mLastHeight=" + this.lastHeight + ",mHeight=" + this.height + ",mHeightFilterOp=" + this.heightFilterOp + ",isForce=" + isForce);
            }
            // Both dimensions must be positive, so an unmeasured view stops here.
            if (this.width <= 0 || this.height <= 0) {
                return isUpdate;
            }
            if (this.lastValue != this.width || this.lastHeight != this.height || isForce) {
                // The height level is chosen with the default-density height, the same way the
                // width is matched.
                int[] heightLevelAndHeightValue = getHeightLevelAndHeightValue(this.heightFilterOp, result2);
                BreakPoint breakPoint2 = result2.breakPoint;
                breakPoint2.adapter = this.gridRule.adapter;
                breakPoint2.reference = this.gridRule.reference;
                breakPoint2.heightLevel = heightLevelAndHeightValue[0];
                breakPoint2.heightValue = heightLevelAndHeightValue[1];
                int[] margins2 = GridSystemFactory.computeMargins(this.host.responsiveState, this.context, 1);
                if (margins2 != null) {
                    breakPoint2.margin = margins2[0];
                    breakPoint2.columnValue = margins2[1];
                }
                result2.breakPoint = breakPoint2;
                GridLayout gridLayout2 = this.layoutHelper.createSpringAdapter(this.width, breakPoint2);
                gridLayout2.windowHeight = com.bumptech.glide.CommonUtilsAliases.s(this.context, this.height);
                gridLayout2.heightLayout = heightLevelAndHeightValue[0];
                gridLayout2.maxWindowHeight = com.bumptech.glide.CommonUtilsAliases.s(this.context, heightLevelAndHeightValue[1]);
                int width = this.width;
                int height = this.height;
                result2.type = width;
                result2.gridLayout = gridLayout2;
                this.lastValue = width;
                this.lastHeight = height;
                LogUtils2.logInfo("GridRuleController", "filterBreakPoint(WIDTH_HEIGHT_VALUE) result.layout=" + result2.gridLayout.layout + ",result.width=" + result2.gridLayout.windowWidth + ",result.heightLayout=" + result2.gridLayout.heightLayout + ",result.height=" + result2.gridLayout.windowHeight);
                for (BreakPointListener breakPointListener2 : (ArrayList<BreakPointListener>) this.gridRule.breakPointChangeListeners) {
                    if (breakPointListener2 != null) {
                        breakPointListener2.onBreakPointChange(result2);
                    }
                }
                return true;
            }
        }
        return isUpdate;
    }

    /**
     * Walks heightBreakPoints in step with breakPoints and returns {level, threshold} for the
     * first threshold that is at least heightFilterOp. A height above every threshold is clamped
     * to the last pair. Example: thresholds 500, 800 with levels 1, 2 and height 650 stop at index
     * 1, giving {2, 800}. Height 900 is also clamped to {2, 800}. Missing or empty lists give {0,
     * 0}.
     */
    private int[] getHeightLevelAndHeightValue(int heightFilterOp, GridOp gridOp) {
        ArrayList heightBreakPoints;
        ArrayList breakPoints;
        int[] result = new int[2];
        if (!(gridOp == null || gridOp.breakPoint == null || (heightBreakPoints = gridOp.breakPoint.heightBreakPoints) == null || (breakPoints = gridOp.breakPoint.breakPoints) == null || heightBreakPoints.isEmpty() || breakPoints.isEmpty())) {
            // Only indexes present in both lists are used, so extra entries in the longer list are
            // ignored.
            int min = Math.min(heightBreakPoints.size(), breakPoints.size());
            int index = 0;
            while (index < min && heightFilterOp > ((Integer) heightBreakPoints.get(index))) {
                index++;
            }
            if (index >= min) {
                index = min - 1;
            }
            result[0] = ((Integer) breakPoints.get(index)).intValue();
            result[1] = ((Integer) heightBreakPoints.get(index)).intValue();
        }
        return result;
    }
}
