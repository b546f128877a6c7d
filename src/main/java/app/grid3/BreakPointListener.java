/*
 * Callback contract that receives a GridOp whenever the grid breakpoint changes.
 */
package app.grid3;

public interface BreakPointListener {
    /**
     * 栅格布局断点改变监听
     */
    void onBreakPointChange(GridOp gridOp);
}
