/*
 * The contract for a container that lays its content on the responsive grid. It reports
 * split-screen, cutout, indent, offset and margin settings, exposes its ResponsiveManager and
 * current ResponsiveState, and takes setters for the same settings plus an indent listener.
 */
package app.grid;

import app.grid2.GridRuleHolder;
import grid.GridIndentListener;

public interface GridContainer extends GridRuleHolder {
    boolean isSplitScreen();
    void refreshGrid();
    boolean isGridEnabled();
    boolean isFullColumn();
    /**
     * The manager returned here is the one that rebuilds ResponsiveState on attach and on
     * configuration change.
     */
    ResponsiveManager getBaseStateManager();
    int getCalculateBarHeight();
    int getCustomDefaultIndent();
    int getFoldPageMargin();
    int getGridIndent();
    int getIndentType();
    boolean getIsDisplayCutout();
    int getOffset();
    ResponsiveState getResponsiveState();
    void setCardStyle(boolean cardStyle);
    void setCustomDefaultIndent(int indent);
    void setCustomResponsiveState(ResponsiveState responsiveState);
    void setFoldPageMargin(int margin);
    void setForbidPadSplitIndent(boolean forbid);
    void setFullColumn(boolean fullColumn);
    void setGridIndent(boolean gridIndent);
    void setGridIndentListener(GridIndentListener gridIndentListener);
    void setIndentStyle(int style);
    void setIndentType(int type);
    void setLeftSplitScreen(boolean leftSplitScreen);
    void setOffset(int offset);
    void setSplitScreen(boolean splitScreen);
    void setUseDisplayCutout(boolean useDisplayCutout);
}
