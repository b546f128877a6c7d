/*
 * Check box for a VToolbar whose frame color is resolved per call. It returns the custom frame
 * color when one is set and otherwise falls back to the value WidgetUtils.F gives for the shared
 * checkColorRes. The constructor fixes padding, gravity and the initial frame color, registers the
 * box as its own multi-status listener, and sets a font limit of 3 when FontCallbackAndHelpers.F()
 * is true and 4 otherwise. Ordinary requestLayout calls are swallowed, so only requestLayoutNow
 * reaches the superclass. Setting the select type stores the listener, writes the status directly,
 * redraws and reports the new type.
 */
package editlayout;

import android.content.Context;

import checkbox.CollapsibleView;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.toolbar.VToolbar;

public final class ToolbarCheckBox extends VCheckBox implements CollapsibleView {
    /**
     * Shared by all instances and read by the constructor, so it must be set before a box is
     * created for the initial frame color to use it.
     */
    public static int checkColorRes;
    public CheckTypeListener checkTypeListener;
    /**
     * 0 means no custom color. Passing 0 to setCustomCheckFrameColor therefore makes
     * getCheckFrameColor fall back to checkColorRes again.
     */
    public int customCheckFrameColor = 0;
    public final VToolbar toolbar;

    public ToolbarCheckBox(Context context, VToolbar vToolbar) {
        super(context, null);
        this.toolbar = vToolbar;
        setPadding(0, 0, 0, 0);
        setGravity(17);
        setCheckFrameColor(WidgetUtils.F(getContext(), checkColorRes));
        setCheckMultiStatusChangeListener(this);
        WidgetViewUtils.A(this, true);
        WidgetViewUtils.F(this, false);
        WidgetViewUtils.J(2, this);
        setFontLimit(com.bumptech.glide.FontCallbackAndHelpers.F() ? 3 : 4);
    }

    /**
     * The status argument is ignored; every status gets the same color.
     */
    @Override
    public final int getCheckFrameColor(int status) {
        int customColor = this.customCheckFrameColor;
        if (customColor != 0) {
            return customColor;
        }
        return WidgetUtils.F(getContext(), checkColorRes);
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }

    /**
     * Stores the multi-status (read back by getVCheckBoxSelectType) and the listener, redraws the
     * box and reports the type to the listener.
     */
    public void setVCheckBoxSelectType(int type, CheckTypeListener listener) {
        // A null listener replaces, and so clears, any stored listener, and the callback is
        // skipped.
        this.checkTypeListener = listener;
        this.checkMultiStatus = type;
        invalidate();
        if (listener != null) {
            listener.onCheckTypeChanged(this, type);
        }
    }

    public VToolbar getVToolbar() {
        return this.toolbar;
    }

    /**
     * Deliberately empty: layout requests made through this method are dropped, and
     * requestLayoutNow must be used to get a layout pass.
     */
    @Override
    public final void requestLayout() {
    }

    /**
     * Only stores the listener; unlike setVCheckBoxSelectType, it does not report the current
     * type.
     */
    public void setCheckTypeChangedListener(CheckTypeListener checkTypeListener) {
        this.checkTypeListener = checkTypeListener;
    }

    public void setCustomCheckBackgroundColor(int color) {
        setFollowSystemColor(false);
        setCheckBackgroundColor(color);
    }

    public void setCustomCheckFrameColor(int color) {
        setFollowSystemColor(false);
        this.customCheckFrameColor = color;
        setCheckFrameColor(color);
    }

    public final void requestLayoutNow() {
        super.requestLayout();
    }
}
