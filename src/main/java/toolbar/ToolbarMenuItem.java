/*
 * Implements MenuItem for a custom toolbar menu. Each property is kept in a field and mirrored
 * into an optional MenuItemView, and some getters fall back to the stored value when no view is
 * bound. Title and icon setters interact through a UI mode: a non-blank title or an accepted icon
 * switches the mode, and setUiMode then clears the icon id or the title, depending on what
 * ToolbarStyles.isSideAligned reports for the new mode. Action views are expanded and collapsed
 * together with the owning ToolbarMenuView and its ToolbarMenuPresenter, which record the expanded
 * item and the view's placement. Shortcuts, submenus, tooltips, condensed titles, action providers
 * and click listeners are accepted but ignored.
 */
package toolbar;

import app.util3.CommonUtils;
import common.AppContextHolder;
import content.ContentHolder;
import editlayout.MultiDelegate;
import editlayout.ToolbarStyles;
import menu.ActionViewHost;
import menu.ToolbarMenuPresenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.CollapsibleActionView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ToolbarMenuLayoutParams;
import androidx.appcompat.widget.ToolbarMenuView;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;

import java.util.ArrayList;

/**
 * 工具栏菜单项
 * */
public final class ToolbarMenuItem implements MenuItem {
    public int itemId;
    public int order;
    public CharSequence title;
    public CharSequence contentDescription;
    public ColorStateList tintList = null;
    public ColorStateList iconTintList = null;
    public PorterDuff.Mode iconTintMode;
    public boolean iconSticky;
    public Intent intent = null;
    /**
     * -1 means there is no icon resource. setIcon(Drawable) and setUiMode both reset it to -1.
     */
    public int iconResId = -1;
    public boolean checkable;
    public boolean checked;
    /**
     * Set true by expandActionView. Expanding refuses while it is true, and collapsing is a no-op
     * while it is false.
     */
    public boolean actionViewExpanded = false;
    /**
     * The owning menu view. setActionView and setShowAsAction dereference it, so it must be set
     * before they are called. expandActionView stores this item in its field d, and
     * collapseActionView refuses unless d still holds this item.
     */
    public ToolbarMenuView actionMenu;
    /**
     * The bound view, which may be null. In that case many setters only update fields and getIcon
     * returns null.
     */
    public MenuItemView menuView;
    public View actionView;
    /**
     * Defaults to SHOW_AS_ACTION_ALWAYS. expandActionView reads it to choose which host shows the
     * action view.
     */
    public int showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
    /**
     * Caches the last visibility, so setVisible asks actionMenu to recount only when the value
     * really changes.
     */
    public int visibility = View.VISIBLE;
    public final Context context;
    public OnActionExpandListener actionExpandListener;
    /**
     * 展开菜单项的视图
     *
     * @return 是否展开
     */
    @Override
    public final boolean expandActionView() {
        // Returns false with no side effects when there is no action view or it is already
        // expanded, so a repeated call does nothing.
        if (actionView == null || actionViewExpanded) {
            return false;
        }
        // If the listener vetoes, nothing is changed and false is returned.
        if (actionExpandListener != null && !actionExpandListener.onMenuItemActionExpand(this)) {
            return false;
        }
        ToolbarMenuView menu = this.actionMenu;
        if (!menu.e) {
            menu.e = true;
            menu.f = false;
        }
        ToolbarMenuPresenter presenter = (ToolbarMenuPresenter) menu.getMenuPresenter();
        // The presenter keeps this item as its expanded one, and its toolbarHost is the default
        // host for showing the view.
        presenter.expandedItem = this;
        VToolbarInternal toolbarHost = presenter.toolbarHost;
        ActionViewHost host = toolbarHost;
        ArrayList listeners = presenter.expandListeners;
        View view = this.actionView;
        // The item is marked expanded before hosts and callbacks run, so a re-entrant
        // expandActionView from them returns false early.
        actionViewExpanded = true;
        ViewGroup.LayoutParams layoutParams = this.menuView.getLayoutParams();
        if (layoutParams instanceof ToolbarMenuLayoutParams) {
            ((ToolbarMenuLayoutParams) layoutParams).c = true;
        }
        this.actionMenu.g();
        //监听器的类型已不存在，非空元素无法完成类型转换
        for (int i = 0; i < AppContextHolder.sizeOf(listeners); i++) {
            if (AppContextHolder.getAt(i, listeners) != null) {
                throw new ClassCastException();
            }
        }
        ContentHolder holder = presenter.actionViewHolder;
        MenuItemView itemView = this.menuView;
        //清除上一次记录的视图
        WidgetViewUtils.W((View) holder.view, null, 2131362878);
        holder.owner = null;
        holder.view = null;
        holder.parent = null;
        holder.layoutParams = null;
        holder.index = -1;
        //记录视图原有的父布局和位置
        if (view != null) {
            holder.owner = itemView;
            holder.view = view;
            // Tags the action view with its item view under the same key that was passed to
            // WidgetViewUtils.W for the previously held view.
            view.setTag(2131362878, itemView);
            holder.layoutParams = view.getLayoutParams();
            ViewParent parent = view.getParent();
            // A parent that is not a ViewGroup is stored as null, and the index stays at -1.
            holder.parent = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (parent instanceof ViewGroup) {
                holder.index = ((ViewGroup) parent).indexOfChild(view);
            }
        }
        WidgetViewUtils.W(view, toolbarHost.getVToolbar(), 2131362879);
        // With SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW set, the toolbar host shows the view. Otherwise
        // flag 32 selects presenter.secondaryHost, and with neither flag no host is called. For
        // example, a default item (2) given an action view becomes 2 | 0x21 = 0x23 in
        // setActionView; that value includes 32, so secondaryHost is used.
        int flags = this.showAsAction;
        if (!CommonUtils.hasFlag(flags, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)) {
            if (CommonUtils.hasFlag(flags, 32)) {
                host = presenter.secondaryHost;
            } else {
                host = null;
            }
        }
        if (host != null) {
            host.showActionView(this);
        }
        // A collapsible view gets its expand callback after it has been handed to the host.
        if (view instanceof CollapsibleActionView) {
            ((CollapsibleActionView) view).onActionViewExpanded();
        }
        for (int i = 0; i < AppContextHolder.sizeOf(listeners); i++) {
            if (AppContextHolder.getAt(i, listeners) != null) {
                throw new ClassCastException();
            }
        }
        // The item is recorded in menu.d last, and collapseActionView checks against that value.
        menu.l();
        menu.d = this;
        return true;
    }

    /**
     * Calls refreshUiMode before storing the id, so if setUiMode resets iconResId to -1, the new
     * id assigned afterwards survives. Without a bound menuView, only the fields change.
     */
    public final void applyIconResId(int iconResId, boolean iconSticky) {
        this.iconSticky = iconSticky;
        refreshUiMode(iconResId);
        this.iconResId = iconResId;
        if (menuView != null) {
            //停止之前的动画，动画的播放默认是循环播放
            Drawable icon = menuView.icon;
            if (icon instanceof Animatable && ((Animatable) icon).isRunning()) {
                ((Animatable) icon).stop();
            }
            Drawable drawable = MultiDelegate.resolveDrawable(context, iconResId);
            menuView.setIcon(drawable);
        }
    }

    /**
     * Receives an Integer resource id from applyIconResId or a Drawable from setIcon. It returns
     * early when the current mode (-1 when no view is bound) passes isSideAligned(mode, true),
     * when the value is null or a blank string, or when WidgetUtils.h0 rejects an Integer. Any
     * other value switches the item to UI mode 0, so a non-null Drawable reaches setUiMode(0)
     * unless the mode check returns first.
     */
    public final void refreshUiMode(Object icon) {
        int curUiMode = menuView == null ? -1 : menuView.getCurMenuViewUIMode();
        boolean shouldAlignTextEnd = ToolbarStyles.isSideAligned(curUiMode, true);
        //如果是仅图标的模式，则不处理
        if (shouldAlignTextEnd || icon == null || (icon instanceof String && CommonUtils.isBlankOrNull((String) icon))) {
            return;
        }
        if (icon instanceof Integer && !WidgetUtils.h0(CommonUtils.asInt(-1, icon))) {
            return;
        }
        setUiMode(0);
    }

    /**
     * The mode is tested in order. If it passes isSideAligned(mode, false), the icon id drops to
     * -1. Otherwise, if it passes with true, both the title field and the view text are cleared.
     * The mode is then pushed to the view if one is bound.
     */
    public final void setUiMode(int toolbarMenuItemUiMode) {
        boolean iconOnly = ToolbarStyles.isSideAligned(toolbarMenuItemUiMode, false);
        if (iconOnly) {
            this.iconResId = -1;
        } else if (ToolbarStyles.isSideAligned(toolbarMenuItemUiMode, true)) {
            this.title = null;
            if (menuView != null) {
                menuView.setText(null);
            }
        }
        if (menuView != null) {
            menuView.setCurMenuViewUIMode(toolbarMenuItemUiMode);
        }
    }

    /**
     * 收起菜单项的视图
     *
     * @return 是否收起
     */
    @Override
    public final boolean collapseActionView() {
        // Having no action view, or none expanded, counts as success, so repeated collapses return
        // true.
        if (actionView == null || !actionViewExpanded) {
            return true;
        }
        // If the listener vetoes, the view stays expanded and false is returned.
        if (actionExpandListener != null && !actionExpandListener.onMenuItemActionCollapse(this)) {
            return false;
        }
        ToolbarMenuView menu = this.actionMenu;
        // Refuses when the menu's d field does not hold this item as set by expandActionView.
        if (menu.d != this) {
            return false;
        }
        if (!menu.e) {
            menu.e = true;
            menu.f = false;
        }
        ((ToolbarMenuPresenter) menu.getMenuPresenter()).collapseItem(this);
        // After the presenter collapses the item, menu.l() runs and d is cleared, mirroring the
        // end of expandActionView.
        menu.l();
        menu.d = null;
        return true;
    }

    /**
     * 构造方法：构建菜单项
     */
    public ToolbarMenuItem(Context context) {
        this.context = context;
    }

    /**
     * 获得菜单项的id
     *
     * @return 菜单id
     */
    @Override
    public final int getItemId() {
        return itemId;
    }

    /**
     * 获得菜单的分组id
     *
     * @return 分组id
     */
    @Override
    public final int getGroupId() {
        // Every item reports Menu.FIRST as its group.
        return Menu.FIRST;
    }

    /**
     * 获得菜单的顺序
     *
     * @return 菜单顺序
     */
    @Override
    public final int getOrder() {
        return order;
    }

    @Override
    public final SubMenu getSubMenu() {
        return null;
    }

    /** An item that the toolbar shows without a menu view of its own stays enabled. */
    @Override
    public final boolean isEnabled() {
        return menuView == null || WidgetViewUtils.u(menuView);
    }

    @Override
    public final boolean hasSubMenu() {
        return false;
    }

    /**
     * The listener is dropped, because this item never stores one.
     */
    @Override
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener menuItemClickListener) {
        return this;
    }

    @Override
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public final CharSequence getTooltipText() {
        return null;
    }

    @Override
    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public final Intent getIntent() {
        return intent;
    }

    /**
     * Shortcut setters ignore their arguments, and the shortcut getters return 0.
     */
    @Override
    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public final char getNumericShortcut() {
        return 0;
    }

    @Override
    public final MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public final char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public final MenuItem setEnabled(boolean enabled) {
        // Without a bound view the enabled flag is not stored anywhere, and isEnabled then reports
        // true.
        if (menuView == null) {
            return this;
        }
        menuView.setEnabled(enabled);
        return this;
    }

    @Override
    public final MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public final MenuItem setTitle(int title) {
        // Converts the id via WidgetUtils.Z and delegates to setTitle(CharSequence), so the same
        // mode switching applies.
        CharSequence actualTitle = WidgetUtils.Z(context, title);
        setTitle(actualTitle);
        return this;
    }

    @Override
    public final MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    @Override
    public final MenuItem setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        WidgetViewUtils.C(menuView, contentDescription);
        return this;
    }

    @Override
    public final CharSequence getContentDescription() {
        return contentDescription;
    }

    @Override
    public final MenuItem setTitle(CharSequence title) {
        int curUiMode = menuView == null ? -1 : menuView.getCurMenuViewUIMode();
        boolean shouldAlignTextEnd = ToolbarStyles.isSideAligned(curUiMode, false);
        // A title that isBlankOrNull does not report as blank switches the item to UI mode 4,
        // unless the current mode passes isSideAligned(mode, false). A null title is passed to
        // isBlankOrNull as null.
        if (!shouldAlignTextEnd && !CommonUtils.isBlankOrNull(title == null ? null : title.toString())) {
            setUiMode(4);
        }
        // Stored after setUiMode, because setUiMode(4) may clear title when 4 passes
        // isSideAligned(4, true). Assigning afterwards keeps the new title.
        this.title = title;
        if (menuView != null) {
            menuView.setText(title);
        }
        return this;
    }

    @Override
    public final CharSequence getTitle() {
        // When a view is bound, its current text is returned instead of the stored field.
        if (menuView != null) {
            return menuView.getText();
        }
        return title;
    }

    @Override
    public final MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override
    public final CharSequence getTitleCondensed() {
        return null;
    }

    /**
     * 设置菜单项的图标
     *
     * @param iconResId 图标资源id
     * @return this
     */
    @Override
    public final MenuItem setIcon(int iconResId) {
        this.iconResId = iconResId;
        applyIconResId(iconResId, iconSticky);
        return this;
    }

    /**
     * 设置菜单项的图标
     *
     * @param iconDrawable 图标
     * @return this
     */
    @Override
    public final MenuItem setIcon(Drawable iconDrawable) {
        // A drawable has no resource id, so iconResId becomes -1. refreshUiMode runs first, as it
        // does in applyIconResId.
        iconSticky = iconSticky;
        refreshUiMode(iconDrawable);
        iconResId = -1;
        if (menuView != null) {
            //停止之前的动画，动画的播放默认是循环播放
            Drawable icon = menuView.icon;
            if (icon instanceof Animatable && ((Animatable) icon).isRunning()) {
                ((Animatable) icon).stop();
            }
            menuView.setIcon(iconDrawable);
        }
        return this;
    }

    @Override
    public final Drawable getIcon() {
        return menuView == null ? null : menuView.getIcon();
    }

    @Override
    public final MenuItem setIconTintList(ColorStateList tintList) {
        this.iconTintList = tintList;
        // The mode defaults to SRC_IN only when none was set. For example, setIconTintList(list)
        // on a fresh item gives SRC_IN, while an earlier setIconTintMode(MULTIPLY) is kept.
        this.iconTintMode = iconTintMode == null ? PorterDuff.Mode.SRC_IN : this.iconTintMode;
        updateMenuItemTint();
        return this;
    }

    private final void updateMenuItemTint() {
        if (menuView != null) {
            menuView.getIcon();
        }
        if (menuView != null) {
            // List and mode are always pushed together, so either setter re-applies the full tint
            // pair.
            menuView.setIconTintList(iconTintList, iconTintMode);
        }
    }

    @Override
    public final ColorStateList getIconTintList() {
        return iconTintList;
    }

    @Override
    public final MenuItem setIconTintMode(PorterDuff.Mode mode) {
        this.iconTintList = iconTintList;
        this.iconTintMode = mode;
        updateMenuItemTint();
        return this;
    }

    @Override
    public final PorterDuff.Mode getIconTintMode() {
        return iconTintMode;
    }

    /**
     * 设置菜单是否可以被选择|勾选
     *
     * @param checkable 菜单是否可以被选择|勾选
     * @return this
     */
    @Override
    public final MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public final boolean isCheckable() {
        return checkable;
    }

    /**
     * 设置菜单是否被选中
     *
     * @param checked 菜单是否被选中
     * @return this
     */
    @Override
    public final MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final MenuItem setVisible(boolean visible) {
        // true maps to VISIBLE and false to GONE, so a hidden item takes no space in layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        WidgetViewUtils.d0(visibility, menuView);
        //可见性改变后通知父布局刷新
        if (menuView != null && menuView.getParent() != null) {
            menuView.getParent().requestLayout();
        }
        // Only a real change calls actionMenu.h with the current shown count. For example, calling
        // setVisible(false) twice recounts once.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            if (actionMenu != null) {
                actionMenu.h(actionMenu.shownCountRow.getCurrentMenuShowCount());
            }
        }
        return this;
    }

    @Override
    public final boolean isVisible() {
        // Read from the view through WidgetViewUtils.v, not from the cached visibility field.
        return WidgetViewUtils.v(menuView);
    }

    /**
     * 设置菜单项要显示的视图
     *
     * @param view 展示的视图
     * @return this
     */
    @Override
    public final MenuItem setActionView(View view) {
        actionView = view;
        // actionMenu.a is passed to ToolbarStyles.applySaveFromParent together with the view's
        // current parent.
        boolean saveParent = actionMenu.a;
        if (view != null) {
            ToolbarStyles.applySaveFromParent(view.getParent(), saveParent);
        }
        // If the IF_ROOM bit is missing, 0x21 is OR-ed in. For example, the default 2 becomes
        // 0x23, while a value that already has IF_ROOM, such as 1, is left alone.
        if (!CommonUtils.hasFlag(showAsAction, MenuItem.SHOW_AS_ACTION_IF_ROOM)) {
            showAsAction |= 0x21;
        }
        actionMenu.g();
        return this;
    }

    @Override
    public final MenuItem setActionView(int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The temporary LinearLayout serves only as the root that generates layout params. Because
        // attachToRoot is false, the inflated view is returned unattached.
        setActionView(inflater.inflate(resId, new LinearLayout(context), false));
        return this;
    }

    @Override
    public final MenuItem setShowAsActionFlags(int showAsActionFlags) {
        setShowAsAction(showAsActionFlags);
        return this;
    }

    @Override
    public final void setShowAsAction(int showAsAction) {
        // Equal flags return early and skip actionMenu.g().
        if (this.showAsAction == showAsAction) {
            return;
        }
        this.showAsAction = showAsAction;
        actionMenu.g();
    }

    @Override
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    /**
     * 获得设置的视图。默认没有
     *
     * @return 菜单项的视图
     */
    @Override
    public final View getActionView() {
        return actionView;
    }

    @Override
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        // The listener can veto both expand and collapse, and null removes it.
        actionExpandListener = listener;
        return this;
    }

    @Override
    public final boolean isActionViewExpanded() {
        return actionViewExpanded;
    }
}
