/*
 * Lets a class act as a GridContainer by forwarding every grid getter and setter to the object
 * returned by getGridContainer, so an implementer writes only that one method. No state lives in
 * the delegate: each call fetches the container afresh, so swapping the container takes effect on
 * the next call. getGridContainer must return a non-null container, or every forwarded call throws
 * NullPointerException. If it returns this delegate itself without overriding the defaults, each
 * call recurses until the stack overflows.
 */
package app.grid;

import app.grid2.GridRuleDelegate;
import grid.GridIndentListener;

public interface GridContainerDelegate extends GridContainer, GridRuleDelegate {
    /**
     * Whatever manager the container returns is handed back unchanged, so calls on it act on the
     * container's responsive state.
     */
    @Override
    default ResponsiveManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    default int getCalculateBarHeight() {
        return getGridContainer().getCalculateBarHeight();
    }

    @Override
    default int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    default int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    default int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    default int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    default boolean getIsDisplayCutout() {
        return getGridContainer().getIsDisplayCutout();
    }

    @Override
    default int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    default ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override
    default boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    /**
     * This only forwards; any relayout is done by the container's own refreshGrid.
     */
    @Override
    default void refreshGrid() {
        getGridContainer().refreshGrid();
    }

    /**
     * Setters keep nothing locally; a later getter reads the value back from the container, so the
     * two agree only if the container stores what it is given.
     */
    @Override
    default void setCardStyle(boolean cardStyle) {
        getGridContainer().setCardStyle(cardStyle);
    }

    @Override
    default void setCustomDefaultIndent(int indent) {
        getGridContainer().setCustomDefaultIndent(indent);
    }

    @Override
    default void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    default void setFoldPageMargin(int margin) {
        getGridContainer().setFoldPageMargin(margin);
    }

    @Override
    default void setForbidPadSplitIndent(boolean forbid) {
        getGridContainer().setForbidPadSplitIndent(forbid);
    }

    @Override
    default void setFullColumn(boolean fullColumn) {
        getGridContainer().setFullColumn(fullColumn);
    }

    @Override
    default void setGridIndent(boolean gridIndent) {
        getGridContainer().setGridIndent(gridIndent);
    }

    @Override
    default void setGridIndentListener(GridIndentListener gridIndentListener) {
        getGridContainer().setGridIndentListener(gridIndentListener);
    }

    @Override
    default void setIndentStyle(int style) {
        getGridContainer().setIndentStyle(style);
    }

    @Override
    default void setIndentType(int type) {
        getGridContainer().setIndentType(type);
    }

    @Override
    default void setLeftSplitScreen(boolean leftSplitScreen) {
        getGridContainer().setLeftSplitScreen(leftSplitScreen);
    }

    @Override
    default void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    @Override
    default void setSplitScreen(boolean splitScreen) {
        getGridContainer().setSplitScreen(splitScreen);
    }

    @Override
    default void setUseDisplayCutout(boolean useDisplayCutout) {
        getGridContainer().setUseDisplayCutout(useDisplayCutout);
    }

    @Override
    default boolean isGridEnabled() {
        return getGridContainer().isGridEnabled();
    }

    @Override
    default boolean isFullColumn() {
        return getGridContainer().isFullColumn();
    }

    /**
     * It is redeclared here with the GridContainer type and is the one method declared in this
     * interface that is left abstract.
     */
    @Override
    GridContainer getGridContainer();
}
