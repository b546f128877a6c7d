/*
 * An abstract frame that hosts a single child, swapped according to viewGroupUiMode. Mode 1 uses a
 * lazily created, reused ToolbarCheckBox, mode 2 builds a new secondary checkbox, and any other
 * mode uses the subclass's createChildView result. refreshChildView puts the new child at the old
 * child's index and reapplies the stored click listener, the enabled state and the accessibility
 * flags. Custom check colors, the listener and the enabled state are kept on the frame and pushed
 * to whichever children exist. Night-mode and visibility changes reapply icon colors through
 * ToolbarStyles.
 */
package toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ToolbarLayoutParams;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ColorResolver;
import com.torviria.core.utils.ComponentUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.toolbar.VToolbar;

import app.bridge.TypedDelegate;
import click.ToolbarClickListener;
import editlayout.CheckTypeListener;
import editlayout.ToolbarCheckBox;
import editlayout.ToolbarStyles;

@SuppressLint("RestrictedApi")
public abstract class ToolbarCheckFrame extends FrameLayout implements
        VThemeIconUtils.ISystemColorRom14 {

    public int viewGroupUiMode = 0;
    public final VToolbar toolbar;
    /**
     * Only the night-mode bits are stored, so onConfigurationChanged reacts to day/night switches
     * and ignores other uiMode changes.
     */
    public int mCurrentUiMode;
    public ToolbarClickListener clickListener;
    public CheckTypeListener checkTypeChangedListener;
    public ToolbarCheckBox vCheckBox;
    public View childView;
    public int customCheckBackgroundColor = 0;
    public int customCheckFrameColor = 0;
    public ToolbarCheckBox secondaryCheckBox;
    public final Context context;

    public ToolbarCheckFrame(Context context, VToolbar toolbar, int defStyleAttr) {
        super(context, null, defStyleAttr, 0);
        this.context = context;
        this.toolbar = toolbar;
        this.mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        FontCallbackAndHelpers.X(this, 0);
        setFocusable(true);
        ToolbarLayoutParams layoutParams = new ToolbarLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.b = 0;
        layoutParams.a = Gravity.CENTER;
        setLayoutParams(layoutParams);
        ViewUtils.setAccessibilityEnabled(this, true);
        // At this point viewGroupUiMode is still 0, so the subclass's createChildView is called
        // from this constructor, before the subclass's own field initializers have run.
        refreshChildView();
        ComponentUtils.registerComponent(this, true, "6.1.0.13");
    }


    private VProgressBar getVProgressBar() {
        return null;
    }

    public abstract View createChildView();

    public abstract LayoutParams createLayoutParams();

    public final void refreshChildView() {
        View oldChild = getChildAt(0);
        View newChild;
        if (viewGroupUiMode == 1) {
            if (vCheckBox == null) {
                // 创建复选框前先更新标题颜色
                ToolbarCheckBox.checkColorRes = ToolbarStyles.resolveTextColor(toolbar, 2131100659);
                // The color from the style goes through ColorResolver.getGlobalColor together with
                // the toolbar's global-theme flag, and the result overwrites the static value.
                // This static value is shared by every ToolbarCheckBox and is read when the new
                // box is built.
                ToolbarCheckBox.checkColorRes = ColorResolver.getGlobalColor(toolbar.getContext(),
                        ToolbarCheckBox.checkColorRes, toolbar.globalThemeEnabled, "window_Title_Color_light",
                        "color", "vivo");
                vCheckBox = new ToolbarCheckBox(getContext(), toolbar);
                vCheckBox.setId(R.id.torviria_toolbar_checkbox_rom13_0);
                vCheckBox.setCheckTypeChangedListener(new TypedDelegate(25, this));
            }
            vCheckBox.setGravity(Gravity.CENTER);
            vCheckBox.requestLayoutNow();
            // A stored value of 0 means the color is unset, so it is not reapplied.
            if (customCheckFrameColor != 0)
                vCheckBox.setCustomCheckFrameColor(customCheckFrameColor);
            if (customCheckBackgroundColor != 0)
                vCheckBox.setCustomCheckBackgroundColor(customCheckBackgroundColor);
            newChild = vCheckBox;
        } else if (viewGroupUiMode == 2) {
            // Unlike mode 1, every refresh into mode 2 creates a new checkbox and replaces the
            // field.
            secondaryCheckBox = new ToolbarCheckBox(getContext(), toolbar);
            secondaryCheckBox.setId(R.id.torviria_toolbar_checkbox_rom13_1);
            newChild = secondaryCheckBox;
        } else {
            if (childView == null)
                childView = createChildView();

            newChild = childView;
        }
        LayoutParams childLayoutParams = createLayoutParams();
        // When there is no old child, indexOfChild returns -1, which is clamped to index 0.
        int index = Math.max(0, indexOfChild(oldChild));
        dettachView(oldChild);
        if (newChild.getParent() != this) {
            // The child is removed from any other parent first, because addView throws if the view
            // already has one.
            dettachView(newChild);
            addView(newChild, index, childLayoutParams);
        }
        ViewUtils.bindClickListener(newChild, clickListener);
        newChild.setEnabled(isEnabled());
        ViewUtils.setAccessibilityEnabled(newChild, true);
        ViewUtils.setFocusEnabled(newChild, false);
        // The frame is marked not important and the child important for accessibility, so services
        // announce the child rather than the frame.
        ViewUtils.setAccessibilityLevel(View.IMPORTANT_FOR_ACCESSIBILITY_NO, this);
        ViewUtils.setAccessibilityLevel(View.IMPORTANT_FOR_ACCESSIBILITY_YES, newChild);
    }

    /**
     * The view is removed from any ViewGroup parent. A null view, or a view with no such parent,
     * is left alone.
     */
    private void dettachView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * 当前只有选择框才有全选，编辑
     */
    public final void setCheckMultiStatus(final int checkStatus, final CheckTypeListener listener) {
        // Only the primary checkbox takes the status. The secondary checkbox and the custom child
        // are not touched.
        if (getVCheckBox() != null) {
            getVCheckBox().setVCheckBoxSelectType(checkStatus, listener);
        }
    }

    public View getChildView() {
        return childView;
    }

    public CharSequence getChildViewContentDescription() {
        return childView.getContentDescription();
    }

    public ToolbarCheckBox getVCheckBox() {
        return vCheckBox == null ? null : vCheckBox;
    }

    public int getVCheckBoxSelectType() {
        // Returns -1 when no primary checkbox exists.
        return getVCheckBox() == null ? -1 : getVCheckBox().getVCheckBoxSelectType();
    }

    public int getViewGroupUIMode() {
        return viewGroupUiMode;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newConfigUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode != newConfigUiMode) {
            mCurrentUiMode = newConfigUiMode;
            // The colors are reapplied only on a real day/night switch and only when the toolbar
            // has system colors enabled.
            if (toolbar.systemColorEnabled) {
                ToolbarStyles.applyIconColorRom(context, toolbar, this);
            }
        }
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestors' visibility changes, so colors are
        // reapplied on each of those as well.
        if(toolbar != null) {
            ToolbarStyles.applyIconColorRom(context, toolbar, this);
        }
    }

    public void setChildViewContentDes(CharSequence description) {
        ViewUtils.setContentDescriptionSafe(childView, description);
    }

    @Override
    public void setContentDescription(CharSequence description) {
        // The description goes to the custom child and not to the frame, which matches the frame
        // being hidden from accessibility.
        ViewUtils.setContentDescriptionSafe(childView, description);
    }

    public void setCustomCheckBackgroundColor(@ColorInt int color) {
        // Before the primary checkbox exists, this call does nothing at all, so the color is
        // neither stored nor applied later by refreshChildView.
        if (vCheckBox == null) {
            return;
        }
        customCheckBackgroundColor = color;
        vCheckBox.setCustomCheckBackgroundColor(color);
    }

    public void setCustomCheckFrameColor(@ColorInt int color) {
        if (vCheckBox == null) {
            return;
        }
        customCheckFrameColor = color;
        vCheckBox.setCustomCheckFrameColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is passed to each child that exists, and refreshChildView also copies
        // it to each newly attached child.
        super.setEnabled(enabled);
        if (vCheckBox != null) {
            vCheckBox.setEnabled(enabled);
        }
        if (secondaryCheckBox != null) {
            secondaryCheckBox.setEnabled(enabled);
        }
        if (childView == null) {
            return;
        }
        childView.setEnabled(enabled);
    }

    @Override
    public void setMyDynamicColor() {

    }

    @Override
    public void setMyDynamicColorNightMode() {

    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // An existing ToolbarClickListener is kept as it is, so it is never wrapped twice. The
        // same listener is bound to the frame and to each child view.
        clickListener = l instanceof ToolbarClickListener ? (ToolbarClickListener) l
                : l == null ? null : new ToolbarClickListener(toolbar, l);
        super.setOnClickListener(clickListener);
        ViewUtils.bindClickListener(vCheckBox, clickListener);
        ViewUtils.bindClickListener(secondaryCheckBox, clickListener);
        ViewUtils.bindClickListener(childView, clickListener);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {

    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {

    }

    @Override
    public void setSystemColorRom13AndLess(float value) {

    }

    public void setVCheckTypeChangedListener(CheckTypeListener listener) {
        checkTypeChangedListener = listener;
    }

    @Override
    public void setViewDefaultColor() {

    }

    public void setViewGroupUIMode(int uiMode) {
        if (viewGroupUiMode == uiMode) {
            return;
        }
        viewGroupUiMode = uiMode;
        // The checkbox status is set with an empty listener before the child is swapped, so it
        // reaches the checkbox that is current at that moment.
        setCheckMultiStatus(30, new CheckTypeListener() {
        });
        refreshChildView();

    }

}
