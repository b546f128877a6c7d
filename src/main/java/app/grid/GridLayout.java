/*
 * Grid metrics for one window width. The constructor stores the layout class, column count, gap
 * and two margin sizes, then derives itemWidth from the normal margins and cardItemWidth from the
 * card margins. updateWindowWidth later recomputes only itemWidth for a new width, choosing card
 * or normal margins by the card flag, while cardItemWidth keeps its constructor value. Margins and
 * the gap pass through CommonUtilsAliases.r before use, and debug lines are logged only while
 * WidgetLogUtils.a is set.
 */
package app.grid;

import com.bumptech.glide.MiscUtils;
import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.core.utils.WidgetLogUtils;

public final class GridLayout {
    public boolean card;
    public final int cardItemWidth;
    public int cardMargins;
    /**
     * It starts at 2; ResponsiveState.computeGridSystem overwrites it with 2, 4 or 8 from the
     * window height.
     */
    public int heightLayout = 2;
    public int itemWidth;
    public int layout;
    public int margins;
    public int maxWindowHeight;
    public final int maxWindowWidth;
    public final int space;
    /**
     * It divides both width formulas, so zero columns throws ArithmeticException; the shown
     * callers pass 2, 4, 8 or 12.
     */
    public int columns;
    public int windowHeight;
    public int windowWidth;

    public GridLayout(int windowWidth, int layout, int maxWindowWidth, int columns, int space, int margins, int cardMargins) {
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.columns = columns;
        this.space = space;
        this.margins = margins;
        this.cardMargins = cardMargins;
        this.windowWidth = windowWidth;

        int screenWidth = windowWidth - CommonUtilsAliases.r(margins) * 2;
        int grideElementWidth = CommonUtilsAliases.r((float) space);
        // This is the width per column after both side margins and the gaps between columns,
        // floored by integer division. If CommonUtilsAliases.r gives 72 for margins and 24 for
        // space, a 1080 window with 4 columns yields (936 - 72) / 4 = 216. columns must be nonzero.
        this.itemWidth = (screenWidth - (this.columns - 1) * grideElementWidth) / this.columns;

        if (WidgetLogUtils.a) {
            MiscUtils.q("windowWidth=" + this.windowWidth + ",calculateGridItemWidth " + toString());
        }

        this.windowWidth = this.windowWidth;
        int cardScreenWidth = this.windowWidth - CommonUtilsAliases.r(this.cardMargins) * 2;
        int cardGrideElementWidth = CommonUtilsAliases.r((float) space);
        // This is the same formula as itemWidth but with cardMargins; the field is final, so a
        // width change never recomputes it.
        this.cardItemWidth = (cardScreenWidth - (this.columns - 1) * cardGrideElementWidth) / this.columns;

        if (WidgetLogUtils.a) {
            MiscUtils.q("calculateGridCardItemWidth " + toString());
        }
    }

    /**
     * Sets windowWidth and returns the new itemWidth. Suppose card is true, r maps cardMargins to
     * 48 and space to 24, the width is 720 and there are 4 columns: the result is (720 - 96 - 3 *
     * 24) / 4 = 138.
     */
    public final int updateWindowWidth(int newWidth) {
        this.windowWidth = newWidth;
        int currentMargin = CommonUtilsAliases.r(this.margins);
        if (this.card) {
            currentMargin = CommonUtilsAliases.r(this.cardMargins);
        }
        int cardScreenWidth = this.windowWidth - currentMargin * 2;
        int elementWidth = CommonUtilsAliases.r(this.space);
        this.itemWidth = (cardScreenWidth - (this.columns - 1) * elementWidth) / this.columns;

        if (WidgetLogUtils.a) {
            MiscUtils.q("windowWidth=" + this.windowWidth + ",calculateResponsiveGridWidth " + toString());
        }
        return this.itemWidth;
    }

    /**
     * The column count prints under the label sum, and splitStatus is always printed as 1 rather
     * than read from a field.
     */
    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("GridLayout{");
        buffer.append("layout=");
        buffer.append(this.layout);
        buffer.append(", heightLayout=");
        buffer.append(this.heightLayout);
        buffer.append(", windowWidth=");
        buffer.append(this.windowWidth);
        buffer.append(", windowHeight=");
        buffer.append(this.windowHeight);
        buffer.append(", maxWindowWidth=");
        buffer.append(this.maxWindowWidth);
        buffer.append(", maxWindowHeight=");
        buffer.append(this.maxWindowHeight);
        buffer.append(", sum=");
        buffer.append(this.columns);
        buffer.append(", space=");
        buffer.append(this.space);
        buffer.append(", margins=");
        buffer.append(this.margins);
        buffer.append(", cardMargins=");
        buffer.append(this.cardMargins);
        buffer.append(", itemWidth=");
        buffer.append(this.itemWidth);
        buffer.append(", cardItemWidth=");
        buffer.append(this.cardItemWidth);
        buffer.append(", card=");
        buffer.append(this.card);
        buffer.append(", splitStatus=1}");
        return buffer.toString();
    }
}
