/*
 * Records a view's padding and margin as four dimension resource ids each, applies them at once,
 * and applies them again on refresh. dimen resolves the ids against the view's current resources
 * each time, so a refresh after a configuration change picks up the new sizes.
 */
package com.torviria.resmap.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * The resource-bound attributes recorded for one view: its padding and margin as dimension
 * resource ids (0 keeps 0), and the modes on which they are applied again.
 */
public class BaseViewAttr {

    protected final View view;
    protected int[] paddingRes;
    protected int[] marginRes;
    /**
     * createActiveMode(true) sets all five mode bits. refresh only tests for nonzero, so any
     * single bit keeps the attribute reapplied.
     */
    protected int paddingActiveMode = ViewAttrConstant.createActiveMode(true);
    protected int marginActiveMode = ViewAttrConstant.createActiveMode(true);

    public BaseViewAttr(View view) {
        this.view = view;
    }

    public void setPaddingActiveMode(int mode) {
        this.paddingActiveMode = mode;
    }

    public void setMarginActiveMode(int mode) {
        this.marginActiveMode = mode;
    }

    /**
     * The four ids go to setPaddingRelative as start, top, end, bottom, so in a right-to-left
     * layout left lands on the right.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingRes = new int[]{left, top, right, bottom};
        applyPadding();
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginRes = new int[]{left, top, right, bottom};
        applyMargin();
    }

    /** Applies the recorded attributes again, those whose active mode is on. */
    public void refresh() {
        if (paddingActiveMode != 0) {
            applyPadding();
        }
        if (marginActiveMode != 0) {
            applyMargin();
        }
    }

    protected int dimen(int resId) {
        // Id 0 gives 0 pixels without a resource lookup, so an unset side is cleared rather than
        // kept.
        return resId == 0 ? 0 : view.getResources().getDimensionPixelSize(resId);
    }

    private void applyPadding() {
        if (paddingRes != null) {
            view.setPaddingRelative(dimen(paddingRes[0]), dimen(paddingRes[1]), dimen(paddingRes[2]), dimen(paddingRes[3]));
        }
    }

    private void applyMargin() {
        // Margins are skipped while the view has no MarginLayoutParams (for example before it has
        // a parent). A later refresh applies them then.
        if (marginRes != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMarginStart(dimen(marginRes[0]));
            lp.topMargin = dimen(marginRes[1]);
            lp.setMarginEnd(dimen(marginRes[2]));
            lp.bottomMargin = dimen(marginRes[3]);
            // Setting the params back makes the view lay out again with the new margins.
            view.setLayoutParams(lp);
        }
    }
}
