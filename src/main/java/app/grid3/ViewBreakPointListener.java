/*
 * Applies a breakpoint change to one view. It takes the card or plain item width from the grid
 * layout, sizes the view from the pair's span and that width, turns the offset into a left margin,
 * and sets visibility from order.
 */
package app.grid3;

import android.view.View;
import android.view.ViewGroup;

import app.grid.GridLayout;

import com.torviria.core.utils.LogUtils2;

import toolbar.EditButtonView;

public final class ViewBreakPointListener implements BreakPointListener {
    public final View view;

    public ViewBreakPointListener(View view) {
        this.view = view;
    }

    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        //更新组件布局
        GridPair gridPair = gridOp.gridPair;
        float span = gridPair.span;
        GridLayout gridLayout = gridOp.gridLayout;

        int itemWidth;
        if (gridLayout.card) {
            itemWidth = gridLayout.cardItemWidth;
        } else {
            itemWidth = gridLayout.itemWidth;
        }
        View v = view;
        int dpToPx = com.bumptech.glide.CommonUtilsAliases.s(v.getContext(), gridOp.gridLayout.space);

        int offset = gridPair.offset;
        // Offsets below the breakpoint's column count are scaled to pixels by the item width;
        // other offsets are used as given. For example, with 12 columns and itemWidth 80, offset 2
        // becomes 160 but offset 12 stays 12.
        if (offset < gridOp.breakPoint.column) {
            offset *= itemWidth;
        }
        int order = gridPair.order;
        // An order of 0 leaves the current visibility unchanged.
        if (order < 0) {
            v.setVisibility(View.GONE);
        } else if (order > 0) {
            v.setVisibility(View.VISIBLE);
        }

        float width = EditButtonView.computeWidth(span, 1, dpToPx, span * itemWidth);

        LogUtils2.debug("ViewBreakPointChangeListener", v + " gridOp=" + gridOp.toString() + ",mIsFixedWidth=false,width=" + width);
        try {
            // The parent must supply MarginLayoutParams; a failed cast or null params is caught
            // and logged, and the view keeps its old layout.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            layoutParams.width = (int) width;
            layoutParams.leftMargin = offset;
            v.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils2.error("ViewBreakPointChangeListener", "onBreakPointChange  error：", new Exception());
        }
    }
}
