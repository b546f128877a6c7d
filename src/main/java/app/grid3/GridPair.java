/*
 * Grid placement for one view: its span in columns, an offset, and an order value that
 * ViewBreakPointListener uses to hide the view (negative) or show it (positive).
 */
package app.grid3;

public final class GridPair {
    public int offset;
    public int order;
    public float span;

    /**
     * Picks the toString format: only kind 0 prints the fields, and the three-argument constructor
     * always sets kind 1, so those pairs print Object's default text.
     */
    public final int kind;
    public GridPair(int i) {
        kind = i;
    }
    public GridPair(float span, int offset, int order) {
        kind = 1;
        this.span = span;
        this.offset = offset;
        this.order = order;
    }

    public String toString() {
        switch (kind) {
            case 0:
                StringBuilder del = new StringBuilder();
                del.append("GridPair{");
                del.append(", span=").append(this.span);
                del.append(", offset=").append(this.offset);
                del.append(", order=").append(this.order);
                del.append(", isFixedWidth=").append(false);
                del.append('}');
                return del.toString();

        }
        return super.toString();
    }
}
