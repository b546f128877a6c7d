/*
 * Toolbar frame that hosts a single ToolbarButton child, which it creates, sizes and styles.
 * createChildView builds the button and adds it vertically centered. Most setters and getters cast
 * childView to ToolbarButton and delegate to it. createLayoutParams copies the frame's own size,
 * centers it and, in UI modes 1 and 2, sets start and end margins from the menu padding. That
 * padding is read from the toolbar styles once and cached in curChildPadding, so later style
 * changes are not picked up while the cache is set.
 */
package toolbar;

import editlayout.ToolbarButton;
import editlayout.ToolbarStyles;
import editlayout.UpdateResponseHandler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;

/**
 * @Description 编辑菜单按钮
 */
public final class ToolbarEditButton extends ToolbarCheckFrame {
    /**
     * Cached copy of the toolbar menu padding; null until first read.
     */
    public Rect curChildPadding = null;

    public ToolbarEditButton(Context context, VToolbar vToolbar) {
        super(context, vToolbar, 2130970402);
    }

    @Override
    public final FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams;
        // Reads the frame's current layout params, so the frame must already have them.
        ViewGroup.LayoutParams layoutParams2 = getLayoutParams();
        layoutParams = new FrameLayout.LayoutParams(layoutParams2.width, layoutParams2.height);
        layoutParams.gravity = Gravity.CENTER;
        // Modes 1 and 2 get identical margins; any other mode keeps zero margins.
        if (viewGroupUiMode == 1) {
            Rect curChildPaddingRelative = getCurChildPaddingRelative();
            layoutParams.setMarginStart(curChildPaddingRelative.left);
            layoutParams.setMarginEnd(curChildPaddingRelative.right);
        } else if (viewGroupUiMode == 2) {
            Rect curChildPaddingRelative2 = getCurChildPaddingRelative();
            layoutParams.setMarginStart(curChildPaddingRelative2.left);
            layoutParams.setMarginEnd(curChildPaddingRelative2.right);
        }
        return layoutParams;
    }

    @Override
    public final View createChildView() {
        // Assigns the inherited childView field, which the members below cast back to
        // ToolbarButton.
        childView = new ToolbarButton(context, toolbar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(childView, layoutParams);
        return (ToolbarButton)childView;
    }

    public void setChildViewMaxWidth(int childViewMaxWidth) {
        // No-op when the child is missing or is not a ToolbarButton.
        if (!(this.childView instanceof ToolbarButton)) {
            return;
        }
        WidgetViewUtils.O(childViewMaxWidth, (ToolbarButton)this.childView);
    }

    public Drawable getImageDrawable() {
        // Returns null before a child exists.
        return this.childView == null?null:((ToolbarButton)this.childView).getImageDrawable();
    }

    public CharSequence getButtonText() {
        // Like most delegating members here, this casts without a null check, so createChildView
        // must have run first.
        return ((ToolbarButton)this.childView).getText();
    }

    public void setButtonIconColor(ColorStateList colorStateList) {
        ((ToolbarButton)this.childView).setButtonIconColor(colorStateList);
    }

    /**
     * Visibility is decided by the resolved icon id, while the button itself receives the original
     * iconRes.
     */
    public void setBtnIcon(int iconRes) {
        // The icon is resolved against the toolbar's ROM version, and a result of 0 falls back to
        // iconRes.
        float romVersion = this.toolbar.getRomVersion();
        int resolvedIconRes = UpdateResponseHandler.getIconResId(this.context, iconRes, romVersion);
        if (resolvedIconRes == 0) {
            resolvedIconRes = iconRes;
        }

        // When WidgetUtils.h0 is false, both this frame and its child become GONE (8); otherwise
        // they are VISIBLE (0).
        int visibility = WidgetUtils.h0(resolvedIconRes) ? 0 : 8;
        WidgetViewUtils.d0(visibility, (View)this);
        visibility = WidgetUtils.h0(resolvedIconRes) ? 0 : 8;
        WidgetViewUtils.d0(visibility, this.childView);
        ((ToolbarButton)this.childView).setImageDrawable(iconRes);
    }

    public void setButtonBackground(int background) {
        ((ToolbarButton)this.childView).setButtonBackground(background);
    }

    public Rect getCurChildPaddingRelative() {
        if (this.curChildPadding != null) {
            // The cached rect itself is returned, so a caller that modifies it changes the cache.
            return this.curChildPadding;
        } else {
            Rect curChildPaddingRelative = ToolbarStyles.getMenuPadding(toolbar);
            // Caching a copy keeps later changes to the rect from ToolbarStyles out of the cache.
            this.curChildPadding = new Rect(curChildPaddingRelative);
            return this.curChildPadding;
        }
    }

    public int getCurChildPaddingStartEndCount() {
        Rect curChildPaddingRelative = this.getCurChildPaddingRelative();
        // Sum of start and end padding; for example, left 12 and right 16 give 28.
        return curChildPaddingRelative.left + curChildPaddingRelative.right;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    public void setButtonAppearance(int appearance) {
        ((ToolbarButton)this.childView).setButtonAppearance(appearance);
    }

    public void setFontLimitedLevel(int level) {
        // Skips when no child exists, unlike the neighboring setters.
        if (this.childView == null) {
            return;
        }

        ((ToolbarButton)this.childView).setFontLimitedLevel(level);
    }

    public void setEditButtonMarqueeCount(int count) {
        ((ToolbarButton)this.childView).setEditButtonMarqueeCount(count);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        ((ToolbarButton)this.childView).setImageDrawableHeight(height);
    }

    public void setButtonLoadingDrawableWidth(int width) {
        ((ToolbarButton)this.childView).setImageDrawableWidth(width);
    }

    public int getEditBtnViewUIMode() {
        // Reads the mode from the child button, not from the frame's viewGroupUiMode.
        return ((ToolbarButton)this.childView).getCurMenuViewUIMode();
    }

    public void setCurMenuViewUIMode(int mode) {
        ((ToolbarButton)this.childView).setCurMenuViewUIMode(mode);
    }
}
