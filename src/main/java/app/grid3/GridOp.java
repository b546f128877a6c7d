/*
 * Carries the breakpoint, grid layout, grid pair and grid child that a BreakPointListener
 * receives, and builds a multi-line log string from them. Each part is appended only when it is
 * non-null, and each is followed by a newline.
 */
package app.grid3;

import app.grid.GridLayout;
import app.gridchild.GridChild;

public final class GridOp {
    public BreakPoint breakPoint; //断点
    public GridLayout gridLayout;
    public GridPair gridPair;
    public GridChild gridChild;
    public int type;

    final public String toString() {
        // The fields are read into locals once, so each null check and the append after it see the
        // same reference.
        GridChild gridChild = this.gridChild;
        GridPair gridPair = this.gridPair;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("GridOp{");
        if (this.breakPoint != null) {
            stringBuffer.append("BreakPoint=");
            stringBuffer.append(this.breakPoint.toString());
            stringBuffer.append("\n");
        }
        if (this.gridLayout != null) {
            stringBuffer.append(", GridLayout=");
            stringBuffer.append(this.gridLayout.toString());
            stringBuffer.append("\n");
        }
        if (gridPair != null) {
            stringBuffer.append(", GridPair=");
            stringBuffer.append(gridPair.toString());
            stringBuffer.append("\n");
        }
        if (gridChild != null) {
            stringBuffer.append(", GridPair=");
            // Fixed text: nothing is read from gridChild, so the values printed here are always
            // zero.
            stringBuffer.append("GridChild{, childSpan=0.0, childColumn=0.0, childGutter=0}");
            stringBuffer.append("\n");
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
