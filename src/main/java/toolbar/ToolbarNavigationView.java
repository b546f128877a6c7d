/*
 * Lays out the toolbar's navigation button and colors its icon. The constructor reads the title
 * color from the style and the toolbar's spacing. createChildView and createLayoutParams build a
 * centered ToolbarNavButton, and setNavigationIcon loads its icon. Every color hook goes through
 * setIconTint, which hands the chosen list to applyIconTint. Colors reach the button only once the
 * child view exists, while the icon id and scale type are stored first, so they are kept when it
 * does not.
 */
package toolbar;

import editlayout.MultiDelegate;
import editlayout.StyleAttrs;
import editlayout.ToolbarStyles;
import editlayout.UpdateResponseHandler;
import pritadex.PritaDexHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;

/**
 * 说明          : Toolbar导航布局
 */
public final class ToolbarNavigationView extends ToolbarCheckFrame {
    public ImageView.ScaleType scaleType;
    public int titleColor;
    /**
     * When non-null, this overrides any list passed to setIconTint.
     */
    public ColorStateList iconTint;
    public Drawable navigationIcon;
    /**
     * Last id given to setNavigationIcon, kept even when the child view is missing; setIconTint
     * resolves it against the toolbar's ROM version.
     */
    public int iconResId = 0;
    /**
     * These two are filled from the first two entries of ToolbarStyles.getEndSpacing in the
     * constructor; fullStartInset and fullEndInset come from getStartSpacing the same way.
     */
    public int contentStartInset;
    public int contentEndInset;
    public int fullStartInset;
    public int fullEndInset;
    public final VToolbar toolbar2;
    public final Context context4;

    /**
     * titleColor has to be resolved before any color hook runs, so applyStyleAttributes gets the
     * freshly obtained array; passing false skips its immediate applyIconColorRom call.
     */
    public ToolbarNavigationView(final Context context2, final VToolbar vToolbar) {
        super(context2, vToolbar, 2130970404);
        this.contentStartInset = 0;
        this.contentEndInset = 0;
        this.fullStartInset = 0;
        this.fullEndInset = 0;
        this.context4 = context2;
        this.toolbar2 = vToolbar;
        this.setId(R.id.toolbar_nav_layout);
        final TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(null, StyleAttrs.textAttrs, 2130970404, 0);
        this.applyStyleAttributes(obtainStyledAttributes, false);
        final int[] endSpacing = ToolbarStyles.getEndSpacing(vToolbar);
        this.contentStartInset = endSpacing[0];
        this.contentEndInset = endSpacing[1];
        // Recycled here because applyStyleAttributes only recycles arrays it obtained itself.
        obtainStyledAttributes.recycle();
        final int[] startSpacing = ToolbarStyles.getStartSpacing(vToolbar);
        this.fullStartInset = startSpacing[0];
        this.fullEndInset = startSpacing[1];
    }

    /**
     * A non-null iconTint always wins over the given list. Otherwise the list is applied only when
     * it is non-null and WidgetUtils.h0 accepts the icon id resolved for the toolbar's ROM version.
     */
    private void setIconTint(final ColorStateList list) {
        final int iconResId = this.iconResId;
        final VToolbar toolbar2 = this.toolbar2;
        final int iconResId2 = UpdateResponseHandler.getIconResId(this.context4, iconResId, toolbar2.getRomVersion());
        // 已指定的着色优先
        if (this.iconTint != null) {
            this.applyIconTint(this.iconTint);
            return;
        }
        if (WidgetUtils.h0(iconResId2) && list != null) {
            this.applyIconTint(list);
        }
    }

    @Override
    public final View createChildView() {
        ToolbarNavButton child = new ToolbarNavButton(this.getContext());
        child.setId(R.id.toolbar_nav_button);
        // The button starts with no tint; colors arrive later through applyIconTint.
        child.setImageTintList((ColorStateList)null);
        // A scale type set before the child existed is applied now.
        if (this.scaleType != null) {
            child.setScaleType(this.scaleType);
        }
        return (View)child;
    }

    @Override
    public final FrameLayout.LayoutParams createLayoutParams() {
        // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the button fills the frame and
        // is centered in it.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        return layoutParams;
    }


    /**
     * Does nothing until the child view exists. Font-symbol drawables are recolored through
     * PritaDexHelper instead of the image tint, then given the button's drawable state so a
     * stateful list shows the right color at once. Other drawables get the tint with SRC_IN, and
     * each setter runs only when the value differs.
     */
    public final void applyIconTint(ColorStateList tint) {
        final PorterDuff.Mode srcIn = PorterDuff.Mode.SRC_IN;
        if (childView == null) return;
        final Drawable navigationIcon = this.navigationIcon;
        if (MultiDelegate.isPritaDexDrawable(navigationIcon)) {
            PritaDexHelper.getInstance().setSymbolColorStateLists(this.navigationIcon, 0, tint);
            this.navigationIcon.setState(((View)this.childView).getDrawableState());
            this.navigationIcon.invalidateSelf();
            return;
        }
        // References are compared, so an equal but distinct list is still set again.
        if (((ToolbarNavButton)this.childView).getImageTintList() != tint) {
            ((ToolbarNavButton)this.childView).setImageTintList(tint);
        }
        if (((ToolbarNavButton)this.childView).getImageTintMode() != srcIn) {
            ((ToolbarNavButton)this.childView).setImageTintMode(srcIn);
        }
    }

    /**
     * Reads the button's own drawable, not the navigationIcon field, and returns null before the
     * child exists.
     */
    public Drawable getNavigationIcon() {
        final View childView = this.childView;
        if (childView == null) {
            return null;
        }
        return ((ToolbarNavButton)childView).getDrawable();
    }

    @Override
    public final void setMyDynamicColor() {
        // Passes a one-color list of color int 0 (fully transparent) as the fallback; it is used
        // only when iconTint is null and WidgetUtils.h0 accepts the resolved id.
        this.setIconTint(ColorStateList.valueOf(0));
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        // The list is derived from titleColor through WidgetViewUtils.f; the day-mode, ROM and
        // default hooks below do the same and ignore their arguments.
        this.setIconTint(com.torviria.core.utils.WidgetViewUtils.f(this.context4, this.titleColor));
    }

    public void setNavigationIcon(final int iconResId) {
        // Cleared first so that applyIconTint never takes an earlier drawable for the current one.
        this.navigationIcon = null;
        this.iconResId = iconResId;
        if (this.childView == null) {
            return;
        }

        // When h0 rejects the id, the button keeps its current drawable and navigationIcon stays
        // null.
        if (WidgetUtils.h0(iconResId)) {
            // A font-symbol drawable is tried first. Any other kind is replaced by WidgetUtils.O
            // for the same id.
            this.navigationIcon = MultiDelegate.getInstance().createDrawable(this.context4, iconResId);
            if (!MultiDelegate.isPritaDexDrawable(this.navigationIcon)) {
                this.navigationIcon = WidgetUtils.O(this.context4, iconResId);
            }
            ((ToolbarNavButton)this.childView).setImageDrawable(this.navigationIcon);
            // A resolved id of 0 skips recoloring; otherwise applyIconColorRom reapplies the
            // colors for the toolbar's ROM.
            if (UpdateResponseHandler.getIconResId(context4, iconResId, toolbar2.getRomVersion()) == 0) return;
            ToolbarStyles.applyIconColorRom(this.context4, this.toolbar2, this);
        }
    }

    /**
     * Stored so that createChildView can apply it if the child is built later.
     */
    public void setNavigationIconScaleType(final ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        if (this.childView == null) {
            return;
        }
        ((ToolbarNavButton)this.childView).setScaleType(scaleType);
    }

    @Override
    public void setSystemColorByDayModeRom14(final int[] array) {
        this.setIconTint(com.torviria.core.utils.WidgetViewUtils.f(this.context4, this.titleColor));
    }

    @Override
    public void setSystemColorNightModeRom14(final int[] array) {
        this.setIconTint(com.torviria.core.utils.WidgetViewUtils.f(this.context4, this.titleColor));
    }

    @Override
    public void setSystemColorRom13AndLess(final float n) {
        this.setIconTint(com.torviria.core.utils.WidgetViewUtils.f(this.context4, this.titleColor));
    }

    @Override
    public final void setViewDefaultColor() {
        this.setIconTint(com.torviria.core.utils.WidgetViewUtils.f(this.context4, this.titleColor));
    }


    /**
     * When array is null, a new one is obtained with the same style and recycled here (track); an
     * array supplied by the caller is left for the caller to recycle.
     */
    public final void applyStyleAttributes(TypedArray array, boolean isAsyn) {
        boolean track=false;
        if (array == null) {
            track=true;
            array=context4.obtainStyledAttributes(null, StyleAttrs.textAttrs, 2130970404, 0);
        }
        // Index 7 of StyleAttrs.textAttrs gives the title color resource, with a fixed default id
        // when the style leaves it unset.
        int color_token=array.getResourceId(7, 2131100659);
        int colorint2=titleColor=ToolbarStyles.resolveTextColor(toolbar2, color_token);
        // The color resolved from the style goes to GlobalThemeUtils.d along with the toolbar's
        // globalThemeEnabled flag, and its result becomes the final titleColor.
        titleColor=com.torviria.core.utils.GlobalThemeUtils.d(context4,colorint2, toolbar2.globalThemeEnabled,"window_Title_Color_light","color","vivo");
        if(track) array.recycle();
        //设置属性后，处理颜色变更
        if(isAsyn){
            ToolbarStyles.applyIconColorRom(context4, toolbar2, this);
        }
    }

}
