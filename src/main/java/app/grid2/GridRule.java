/*
 * Holds one responsive grid rule: the layout strategy name, which size is used as reference, the
 * match mode, an ordered list of grid ops to check the width against, and the listeners to tell
 * when a breakpoint changes. GridRuleController reads these fields when it picks a breakpoint, and
 * toString dumps them for debug logs.
 */
package app.grid2;

import app.grid3.BreakPointListener;
import app.grid3.GridOp;

import java.util.ArrayList;
import java.util.Iterator;

public final class GridRule {
    /** 布局策略：indent、permut 或 spring */
    public String adapter = "spring";
    /** 响应布局尺寸作参考：窗口宽度，容器宽度，无（target实际宽） */
    public String reference = "window";

    /** 1：按宽度匹配断点；2：按宽度和高度匹配断点 */
    public int mode = 1;
    /**
     * Ordered candidates: the controller takes the first op whose breakpoint value is at least the
     * filtered width, so list order decides which op wins when several would match.
     */
    public final ArrayList gridOps = new ArrayList();
    public final ArrayList breakPointChangeListeners = new ArrayList();

    public final void addBreakPointChangeListener(BreakPointListener breakPointListener) {
        // Repeat registrations are ignored, so the same listener object appears at most once in
        // the list.
        if (!this.breakPointChangeListeners.contains(breakPointListener)) {
            this.breakPointChangeListeners.add(breakPointListener);
        }
    }

    @Override
    public final String toString() {
        StringBuffer gridRule = new StringBuffer("GridRule{");
        int index = 0;
        Iterator<GridOp> iterator = this.gridOps.iterator();
        while (iterator.hasNext()) {
            GridOp gridOp = (GridOp) iterator.next();
            if (gridOp != null) {
                // Null ops are skipped and use up no index, so the printed numbering stays
                // contiguous.
                gridRule.append("gridOp").append(index).append("=").append(gridOp.toString()).append("\n");
                index++;
            }
        }
        if (this.reference != null) {
            gridRule.append(", reference=").append(this.reference.toString()).append("\n");
        }
        if (this.adapter != null) {
            gridRule.append(", adapter=").append(this.adapter.toString()).append("\n");
        }
        gridRule.append('}');
        return gridRule.toString();
    }
}
