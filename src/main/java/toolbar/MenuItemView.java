/*
 * A toolbar menu button that draws an optional icon and a mode-dependent rounded background
 * itself, beneath its TextView text, and scales both as the toolbar collapses. The constructor
 * reads theme attributes, toolbar-derived sizes and paddings, and fills one shared CollapseItem
 * with font and auto-size values. Later, obtainItem and updateProgress feed that item, and
 * updateProgress turns its scales into iconMatrix and uiModeBackgroundMatrix. onMeasure sizes the
 * view from icon or text width plus paddings and computes the two canvas rects that draw
 * translates to. uiMode, set by setCurMenuViewUIMode, picks padding, background, icon size and
 * tint rules, and every colour callback routes through applyDynamicIconColor,
 * applyDynamicTextColor and applyBackgroundTint.
 */
package toolbar;

import editlayout.MultiDelegate;
import editlayout.StyleAttrs;
import editlayout.ToolbarStyles;
import editlayout.UpdateResponseHandler;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import app.analytics.DeviceHelper;
import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapseTextViewLayout;
import app.collapse.CollapseUtils;
import app.grid.ResponsiveState;
import app.util3.CommonUtils;
import arrayutil.AppContextHolder;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import pritadex.PritaDexHelper;

import java.util.ArrayList;
import java.util.Arrays;

public final class MenuItemView extends FontLimitedTextView2 implements VThemeIconUtils.ISystemColorRom14, CollapseListener {
    /**
     * Integer.MAX_VALUE is the "no custom size" sentinel. updateIconBounds, getRealIconSize and
     * getRealIconWidthHeight compare against it, and setMenuCustomIconSize replaces it with a
     * value capped at maxIconSize.
     */
    public int customIconSize = Integer.MAX_VALUE;
    /**
     * Drawn by draw() at iconCanvasRect rather than as a compound drawable, so this view registers
     * itself as its callback and forwards state, hotspot, layout direction and visibility to it by
     * hand.
     */
    public Drawable icon;
    /**
     * Written only by updateIconBounds from the bounds it applies; draw() skips the icon while
     * either this or iconWidth is 0.
     */
    public int iconHeight;
    /**
     * Created lazily by updateProgress. draw() concatenates it only for non-symbol icons while
     * collapsingItem.attached is true.
     */
    public Matrix iconMatrix = null;
    /**
     * Icon edge used for sticky items when no custom size is set and the collapsing item is
     * detached.
     */
    public final int iconSizeLarge;
    /**
     * Default icon edge. setMenuCustomIconSize also measures its padding change against this
     * value.
     */
    public final int iconSizeSmall;
    public int iconWidth;
    /**
     * Holds a colour resource id read from the typed array, not a colour; it is resolved through
     * WidgetUtils.F where it is used.
     */
    public int iconTintColor;
    /**
     * Colour resource id from attribute index 12, used for filled-style text.
     */
    public int textTintColor;
    /**
     * Colour resource id from attribute index 10, used for filled-style icons.
     */
    public int lightTextColor;
    public final ToolbarMenuItem itemData;
    public int titleColor;
    public final VToolbarInternal parentView;
    /**
     * When true, applyDynamicTextColor ignores the item's own tintList and follows the dynamic
     * colours instead.
     */
    public boolean customTintFollowSystem;

    /**
     * Larger of the minimum width and height; an upper bound for a custom icon size.
     */
    public final int maxIconSize;
    /**
     * Either titleBackground, subtitleBackground or null, as chosen by setCurMenuViewUIMode. It is
     * drawn in draw() at uiModeBackgroundCanvasRect, optionally through uiModeBackgroundMatrix.
     */
    public Drawable uiModeBackground;
    /**
     * Used by the filled style. Created on first need and then reused, so its tint and corner
     * radius carry over between mode changes.
     */
    public GradientDrawable subtitleBackground;
    /**
     * Used by the outlined style, and created and reused the same way as subtitleBackground.
     */
    public GradientDrawable titleBackground;
    public Matrix uiModeBackgroundMatrix = null;
    /**
     * Captured once in the constructor; later theme changes do not update it.
     */
    public final boolean darkMode;
    /**
     * Night bits of Configuration.uiMode (mask 48 is UI_MODE_NIGHT_MASK). onConfigurationChanged
     * compares against this value to detect a day/night switch.
     */
    public int nightModeFlag;
    /**
     * Built lazily from the title button text colour the first time a large state needs it, then
     * shared by both backgrounds.
     */
    public ColorStateList defaultTintList;
    /**
     * Compared with 14.0 when choosing text colours and passed to
     * UpdateResponseHandler.getIconResId.
     */
    public final float romVersion;
    public final Context context;
    /**
     * Computed in onMeasure. It is the icon centred in the measured size, or an empty rect when
     * the mode is not side-aligned.
     */
    public final Rect iconCanvasRect = new Rect();
    /**
     * Computed in onMeasure after iconCanvasRect, because the side-aligned case derives its origin
     * from that rect.
     */
    public final Rect uiModeBackgroundCanvasRect = new Rect();
    /**
     * Base button padding. setMenuCustomIconSize rebuilds it from ToolbarStyles and then widens
     * left and right.
     */
    public final Rect contentPadding = new Rect();
    /**
     * Extra padding that is added around the icon or text only in large states; it is refreshed on
     * every mode change.
     */
    public final Rect itemPadding = new Rect();
    /**
     * Starts at 0. setCurMenuViewUIMode ignores negative values, so it never goes below 0.
     */
    public int uiMode = 0;
    /**
     * Cached by getVToolBar from parentView's parent. Much of the constructor and onMeasure read
     * it directly, so it must be resolved first.
     */
    public VToolbar toolbar;
    /**
     * One instance is reused for the view's lifetime. obtainItem mutates and returns this same
     * object, and the text layout from createLayout is bound to it.
     */
    public final CollapseItem collapsingItem = new CollapseItem();

    public final int iconSizeExtraLarge;
    public final int minWidth;
    public final int minHeight;
    /**
     * Last symbol size pushed to a symbol icon, so updateProgress can skip repeated resizes. It is
     * reset to -1 whenever the icon is dropped, which forces the next resize.
     */
    public int lastIconRadius = -1;
    public boolean attachedToWindow = false;
    /**
     * Starts at 8 (View.GONE). It is overwritten by whichever of onVisibilityChanged,
     * onWindowVisibilityChanged or setVisibility ran last.
     */
    public int windowVisibility = 8;
    /**
     * True only while attached and the last recorded visibility is 0 (View.VISIBLE);
     * updateVisibilityState recomputes it.
     */
    public boolean visibilityState = false;

    /**
     * Reports the Button class so accessibility services announce this item as a button rather
     * than as text.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    public MenuItemView(Context context, VToolbarInternal parent, ToolbarMenuItem itemData) {
        // actionButtonStyle serves both as the default style for the TextView and, below, as the
        // attribute source for theme colours.
        super(context, R.attr.actionButtonStyle);
        this.itemData = itemData;
        this.context = context;
        this.parentView = parent;
        this.romVersion = com.torviria.core.utils.RomUtils.getRomVersion();
        this.darkMode = com.torviria.core.utils.GlobalThemeUtils.f(context);
        // Keeps only the night bits; onConfigurationChanged later compares against them.
        this.nightModeFlag = getResources().getConfiguration().uiMode & 48;
        // The array is also passed to loadAttributes and is recycled only after the sizes below
        // are read, because loadAttributes leaves caller-supplied arrays open.
        TypedArray a = context.obtainStyledAttributes(null, StyleAttrs.themeAttrs, R.attr.actionButtonStyle, 0);
        // Besides colours, this call resolves and caches this.toolbar through getVToolBar. The
        // direct this.toolbar reads that follow depend on that side effect.
        loadAttributes(a, false);
        // Index 0 is the minimum width and index 1 the minimum height; both become TextView
        // minimums and feed maxIconSize.
        int[] titleSize = ToolbarStyles.getTitleDimensions(context, this.toolbar);
        this.minWidth = titleSize[0];
        this.minHeight = titleSize[1];
        setMinWidth(titleSize[0]);
        setMinHeight(titleSize[1]);
        this.maxIconSize = Math.max(titleSize[0], titleSize[1]);
        // Order is small, large, extra large. updateIconBounds picks among them by uiMode, the
        // sticky flag and the attach state.
        int[] buttonSizes = ToolbarStyles.getButtonDimensions(this.toolbar);
        this.iconSizeSmall = buttonSizes[0];
        this.iconSizeLarge = buttonSizes[1];
        this.iconSizeExtraLarge = buttonSizes[2];
        // uiMode is still 0 here, so these are the mode-0 paddings; setCurMenuViewUIMode reloads
        // itemPadding when the mode changes.
        this.itemPadding.set(ToolbarStyles.getItemPadding(getVToolBar(), this.uiMode));
        this.contentPadding.set(ToolbarStyles.getButtonPadding(getVToolBar()));
        a.recycle();
        VToolbar toolbar = getVToolBar();
        final Context tbContext = toolbar.getContext();
        // The extra line spacing comes from a separate dimension when ClientUtils.isRomCompatible
        // is false. The multiplier stays 1.0, so only the added gap changes.
        float lineSpacingExtra = !ClientUtils.isRomCompatible(toolbar.getContext()) ? WidgetUtils.M(tbContext, R.dimen.torviria_navigationbar_button_line_interval_rom11) : WidgetUtils.M(tbContext, R.dimen.torviria_navigationbar_button_line_interval);
        setLineSpacing(lineSpacingExtra, 1.0f);
        setIncludeFontPadding(false);
        ToolbarStyles.applyButtonOffsets(this.toolbar, this);
        ToolbarStyles.configureTextEllipsize(this, this.toolbar);
        final Context tbContext2 = this.toolbar.getContext();
        // Font level: 4 or 5 when version 16 or later holds, depending on
        // FontCallbackAndHelpers.F(). Otherwise 5 for large density and font, else 6.
        setFontLimitedLevel(ClientUtils.isVersionAtLeast16(tbContext2) ? com.bumptech.glide.FontCallbackAndHelpers.F() ? 4 : 5 : CommonUtils.isDensityAndFontLarge(tbContext2) ? 5 : 6);
        ToolbarStyles.applyFadeDuration(this.toolbar, this);
        setVerticalScrollBarEnabled(false);
        // The item must point at this view before its sizes are set, because updateProgress
        // checks collapsingItem.view.
        this.collapsingItem.view = this;
        final VToolbar toolbar2 = this.toolbar;
        // Index 0 becomes the end size and index 1 the target size, each stored as an equal pair.
        // A device value of 2 selects separate dimensions when FontCallbackAndHelpers.F() holds.
        // updateIconBounds later reads endSizes[0] as the icon edge while the item is attached.
        float[] fontSizes = new float[2];
        final Context tbContext4 = toolbar2.getContext();
        boolean largeScreen = toolbar2.getResponsiveState().device == 2;
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            if (largeScreen) {
                fontSizes[0] = WidgetUtils.M(tbContext4, 2131167046);
                fontSizes[1] = WidgetUtils.M(tbContext4, 2131167037);
            } else {
                fontSizes[0] = WidgetUtils.M(tbContext4, 2131166916);
                fontSizes[1] = WidgetUtils.M(tbContext4, 2131166866);
            }
        } else {
            fontSizes[0] = WidgetUtils.M(tbContext4, 2131166915);
            fontSizes[1] = WidgetUtils.M(tbContext4, 2131166865);
        }
        this.collapsingItem.setEndSizes(new float[]{fontSizes[0], fontSizes[0]});
        this.collapsingItem.setTargetSizes(new float[]{fontSizes[1], fontSizes[1]});
        // Only fills fromValue and toValue when the version-16 check passes and GlobalThemeUtils.f
        // is false; otherwise the item keeps its defaults.
        updateTextSizes(this.toolbar);
        View vb = this.toolbar;
        // Each list holds a portrait value followed by a landscape value. obtainItem hands the
        // resulting arrays to CollapseUtils.applyAutoSizeTextSizes: heights in large states,
        // widths otherwise.
        ArrayList<Float> wList = new ArrayList<>();
        ArrayList<Float> hList = new ArrayList<>();
        final Context tbContext3 = vb.getContext();
        if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
            wList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_item_size_for_overseas) * 1.0f));
            wList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_item_size_for_land_overseas) * 1.0f));
            hList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_height_for_overseas) * 1.0f));
            hList.add(Float.valueOf(1.0f * WidgetUtils.M(tbContext3, R.dimen.toolbar_height_for_land_overseas)));
        } else {
            wList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_item_size) * 1.0f));
            wList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_item_size_for_land) * 1.0f));
            hList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_height) * 1.0f));
            hList.add(Float.valueOf(WidgetUtils.M(tbContext3, R.dimen.toolbar_height_for_land) * 1.0f));
        }
        final float[] autoSizeWidths = ToolbarStyles.toFloatArray(wList);
        final float[] autoSizeHeights = ToolbarStyles.toFloatArray(hList);
        this.collapsingItem.autoSizeWidths = autoSizeWidths;
        this.collapsingItem.autoSizeHeights = autoSizeHeights;
        // Initial alignment; obtainItem resets it to 1 for large states and 4 otherwise.
        this.collapsingItem.alignment = 1;
        com.torviria.core.utils.ComponentVersionUtils.e(this, true, "6.1.0.13");
        // The text and state are rebuilt from itemData, so saving view state is disabled.
        setSaveEnabled(false);
        // Colours are applied last, after the sizes and paddings they may depend on are in place.
        ToolbarStyles.applyIconColorRom(context, getVToolBar(), this);
        com.bumptech.glide.FontCallbackAndHelpers.X(this, 0);
    }

    /**
     * Returns the unscaled bounds size. onMeasure sizes from this, so matrix scaling during
     * collapse does not change the measured width.
     */
    private int[] getMatrixIconSizeWH() {
        return new int[]{this.iconWidth, this.iconHeight};
    }

    /**
     * Builds the background rect only in large states; otherwise it is empty, and draw() still
     * translates by it. The rect stores origin plus size, so right and bottom below are extents
     * that are added to left and top.
     */
    private void getUIModeBg_canvasRect() {
        if (ToolbarStyles.isLargeState(this.uiMode)) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            // Icon case: the background wraps the icon plus itemPadding, with its origin pulled up
            // and left by that padding. For example, a 24x24 icon with padding 8 on each side at
            // iconCanvasRect.left 20 gives a 40-wide box starting at 12.
            if (ToolbarStyles.isSideAligned(this.uiMode, true)) {
                Rect bounds = new Rect();
                right = (this.iconWidth + this.itemPadding.left) + this.itemPadding.right;
                bottom = (this.iconHeight + this.itemPadding.top) + this.itemPadding.bottom;
                bounds.set(0, 0, right, bottom);
                this.uiModeBackground.setBounds(bounds);
                left = this.iconCanvasRect.left - this.itemPadding.left;
                top = this.iconCanvasRect.top - this.itemPadding.top;
            } else {
                // Text case: the width spans the view minus contentPadding, and the height is the
                // text block plus vertical itemPadding, centred vertically. For example, h 48,
                // layout height 20 and padding 6/6 give height 32 at top 8.
                Rect bounds2 = new Rect();
                int right2 = (w - this.contentPadding.left) - this.contentPadding.right;
                int bottom2 = (getLayout().getHeight() + this.itemPadding.top) + this.itemPadding.bottom;
                bounds2.set(0, 0, right2, bottom2);
                this.uiModeBackground.setBounds(bounds2);
                left = this.contentPadding.left;
                top = ((h - getLayout().getHeight()) / 2) - this.itemPadding.top;
                right = right2;
                bottom = bottom2;
            }
            this.uiModeBackgroundCanvasRect.set(left, top, left + right, top + bottom);
            return;
        }
        this.uiModeBackgroundCanvasRect.set(0, 0, 0, 0);
    }

    /**
     * Centres the icon in the measured size, for example a 56x48 view with a 24x24 icon yields
     * left 16 and top 12. Outside side-aligned modes the rect is empty.
     */
    private void getIcon_canvasRect() {
        boolean isVisible = ToolbarStyles.isSideAligned(this.uiMode, true);
        if (isVisible) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int right = this.iconWidth;
            int bottom = this.iconHeight;
            int left = (w - right) / 2;
            int top = (h - bottom) / 2;
            this.iconCanvasRect.set(left, top, left + right, top + bottom);
            return;
        }
        this.iconCanvasRect.set(0, 0, 0, 0);
    }

    /**
     * Computes the portrait and landscape text sizes through CommonUtils.getLimitedTextSize, with
     * limit level 4 normally and 3 when FontCallbackAndHelpers.F() holds. It stores them as the
     * collapse item's fromValue and toValue, and is called again after configuration changes.
     */
    public final void updateTextSizes(final VToolbar toolbar) {
        if (ClientUtils.isVersionAtLeast16(this.context) && !com.torviria.core.utils.GlobalThemeUtils.f(this.context)) {
            float[] values = new float[2];
            final Context tbContext = toolbar.getContext();
            boolean largeScreen = toolbar.getResponsiveState().device == 2;
            if (ClientUtils.isVersionAtLeast16(tbContext)) {
                // A device value of 2 picks the third dimension pair only when
                // FontCallbackAndHelpers.F() holds; otherwise the mobile pair is used.
                if (!com.bumptech.glide.FontCallbackAndHelpers.F()) {
                    values[0] = CommonUtils.getLimitedTextSize(tbContext, 4, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_mobile));
                    values[1] = CommonUtils.getLimitedTextSize(tbContext, 4, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_mobile_land));
                } else if (!largeScreen) {
                    values[0] = CommonUtils.getLimitedTextSize(tbContext, 3, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_overseas));
                    values[1] = CommonUtils.getLimitedTextSize(tbContext, 3, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_overseas_land));
                } else {
                    values[0] = CommonUtils.getLimitedTextSize(tbContext, 3, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_song));
                    values[1] = CommonUtils.getLimitedTextSize(tbContext, 3, WidgetUtils.M(tbContext, R.dimen.normal_level_text_size_for_song_land));
                }
            }
            float targetSize = values[1];
            float startSize = values[0];
            CollapseItem collapsingItem = this.collapsingItem;
            collapsingItem.fromValue = startSize;
            collapsingItem.toValue = targetSize;
        }
    }

    /**
     * Every attach and visibility callback calls this after updating its own input. The lock
     * orders concurrent writers of visibilityState.
     */
    public final void updateVisibilityState() {
        boolean newState = this.attachedToWindow && this.windowVisibility == 0;
        synchronized (this) {
            if (this.visibilityState != newState) {
                this.visibilityState = newState;
            }
        }
    }

    /**
     * Fills the shared collapse item for the given position. It sets start and base spacing from
     * uiMode and FontCallbackAndHelpers.F(), chooses auto-size values, and sets attached and
     * alignment, which decide whether draw() applies the matrices.
     */
    @Override
    public final CollapseItem obtainItem(int position, float fraction) {
        View view = this.toolbar;
        int mode = this.uiMode;
        Context tbContext = view.getContext();
        float[] startSizes = new float[2];
        float[] baseSizes = new float[2];
        // Modes 0 and 1 get a real minimum spacing in slot 0, while other side-aligned modes put
        // -2 there. Modes that are not side-aligned get -2 in all four slots.
        if (ToolbarStyles.isSideAligned(mode, true)) {
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                if (mode == 0 || mode == 1) {
                    startSizes[0] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_min_spacing_for_overseas);
                    startSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_spacing_for_overseas);
                } else {
                    startSizes[0] = -2.0f;
                    startSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_spacing_for_overseas);
                }
            } else if (mode == 0 || mode == 1) {
                startSizes[0] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_min_spacing);
                startSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_spacing);
            } else {
                startSizes[0] = -2.0f;
                startSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_spacing);
            }
            if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                if (mode == 0 || mode == 1) {
                    baseSizes[0] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_base_min_spacing_for_overseas);
                    baseSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_base_spacing_for_overseas);
                } else {
                    baseSizes[0] = -2.0f;
                    baseSizes[1] = WidgetUtils.M(tbContext, R.dimen.toolbar_content_horizontal_base_spacing_for_overseas);
                }
            } else if (mode == 0 || mode == 1) {
                // The non-overseas base spacing uses the same dimension for both the minimum and
                // the regular slot.
                baseSizes[0] = WidgetUtils.M(tbContext, 2131166873);
                baseSizes[1] = WidgetUtils.M(tbContext, 2131166873);
            } else {
                baseSizes[0] = -2.0f;
                baseSizes[1] = WidgetUtils.M(tbContext, 2131166873);
            }
            this.collapsingItem.setStartSizes(startSizes);
            this.collapsingItem.setBaseSizes(baseSizes);
        } else {
            startSizes[0] = -2.0f;
            startSizes[1] = -2.0f;
            baseSizes[0] = -2.0f;
            baseSizes[1] = -2.0f;
            this.collapsingItem.setStartSizes(startSizes);
            this.collapsingItem.setBaseSizes(baseSizes);
        }
        if (ToolbarStyles.isSideAligned(this.uiMode, false)) {
            if (ToolbarStyles.isLargeState(this.uiMode)) {
                float[] values2 = this.collapsingItem.autoSizeHeights;
                CollapseUtils.applyAutoSizeTextSizes(this.collapsingItem, values2);
            } else {
                // Every branch of this chain yields autoSizeWidths except one. When
                // collapsingPercent is not -9999 and the item reports isHidden(), the heights are
                // used instead.
                float[] values3 = this.collapsingItem.collapsingPercent == -9999.0f ? this.collapsingItem.autoSizeWidths : this.collapsingItem.isHidden() ? this.collapsingItem.autoSizeHeights : this.collapsingItem.collapsingPercent > 0.0f ? this.collapsingItem.autoSizeWidths : Math.abs(this.collapsingItem.collapsingPercent - 0.0f) < 0.001f ? this.collapsingItem.autoSizeWidths : this.collapsingItem.autoSizeWidths;
                CollapseUtils.applyAutoSizeTextSizes(this.collapsingItem, values3);
            }
        }
        // attached also controls which icon edge updateIconBounds picks and whether getRealIcon*
        // apply the matrix scale.
        if (ToolbarStyles.isLargeState(this.uiMode)) {
            this.collapsingItem.attached = false;
            this.collapsingItem.alignment = 1;
        } else {
            this.collapsingItem.attached = true;
            this.collapsingItem.alignment = 4;
        }
        this.collapsingItem.position = position;
        return this.collapsingItem;
    }

    public int getCurMenuViewUIMode() {
        return this.uiMode;
    }

    public CollapseItem getCollapsingItem() {
        return this.collapsingItem;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public ToolbarMenuItem getItemData() {
        return this.itemData;
    }

    /**
     * Starts from the bounds width. A symbol icon without a custom size reports its own drawable
     * width instead. While attached, the width is scaled by the matrix x-scale, for example 24 at
     * scale 0.75 returns 18.
     */
    @Deprecated
    public int getRealIconSize() {
        int realWidth = this.iconWidth;
        if (MultiDelegate.isPritaDexDrawable(this.icon) && this.customIconSize == Integer.MAX_VALUE) {
            int[] sizes = ToolbarStyles.getDrawableSize(this.icon);
            realWidth = sizes[0];
        }
        if (this.iconMatrix != null && this.collapsingItem.attached) {
            float[] mValues = new float[9];
            this.iconMatrix.getValues(mValues);
            return Math.round(mValues[0] * realWidth);
        }
        return realWidth;
    }

    /**
     * Same as getRealIconSize, but for both axes: index 0 is scaled by matrix value 0 (x-scale)
     * and index 1 by value 4 (y-scale). For example, 24x24 at scale 0.5 returns {12, 12}.
     */
    public int[] getRealIconWidthHeight() {
        int realWidth = this.iconWidth;
        int realHeight = this.iconHeight;
        int[] retSizes = {realWidth, realHeight};
        if (MultiDelegate.isPritaDexDrawable(this.icon) && this.customIconSize == Integer.MAX_VALUE) {
            retSizes = ToolbarStyles.getDrawableSize(this.icon);
        }
        if (this.iconMatrix != null && this.collapsingItem.attached) {
            float[] mValues = new float[9];
            this.iconMatrix.getValues(mValues);
            retSizes[0] = Math.round(retSizes[0] * mValues[0]);
            retSizes[1] = Math.round(retSizes[1] * mValues[4]);
        }
        return retSizes;
    }

    /**
     * Recolours immediately, so the new preference applies without waiting for a theme callback.
     */
    public void setCustomMenuTintFolllowSystemColor(boolean follow) {
        this.customTintFollowSystem = follow;
        ToolbarStyles.applyIconColorRom(this.context, getVToolBar(), this);
    }

    /**
     * Caches the parent of parentView only when it is a VToolbar. Otherwise it returns the current
     * field, possibly null, without caching, so a later call can still succeed once the hierarchy
     * is in place.
     */
    private VToolbar getVToolBar() {
        if (this.toolbar == null) {
            View view = this.parentView;
            if (view == null || !(view.getParent() instanceof VToolbar)) {
                return this.toolbar;
            }
            this.toolbar = (VToolbar) this.parentView.getParent();
        }
        return this.toolbar;
    }

    public void setMarqueeCount(int count) {
        // Skips the call when the limit is unchanged, so an equal value does not reach TextView's
        // setter.
        if (getMarqueeRepeatLimit() == count) {
            return;
        }
        setMarqueeRepeatLimit(count);
    }

    @Override
    public final void updateProgress(int collapseState, float percent) {
        // Debug-only dump of the collapse state. The resource name falls back to the hex id when
        // lookup throws.
        if (CollapseUtils.debugEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("collapseState  = " + collapseState + ";");
            buffer.append("view  = " + CommonUtils.getSimpleClassName(this) + "@" + hashCode() + ";");
            StringBuilder builder = new StringBuilder("curIcon.hashCode  = ").append(CommonUtils.getSimpleClassName(getIcon())).append("@id=");
            Context context = this.context;
            int iconResId = this.itemData.iconResId;
            String resName = "0X" + Integer.toHexString(iconResId);
            try {
                resName = context.getResources().getResourceName(iconResId);
            } catch (Exception e) {
                // keep the hex id when the resource name cannot be resolved
            }
            buffer.append(builder.append(resName).append(";").toString());
            buffer.append("percentF0  = " + percent + ";");
            buffer.append("getLerpIconWidthHeight  = " + Arrays.toString(this.collapsingItem.lerpArrays(this.collapsingItem.endSizes, this.collapsingItem.targetSizes)) + ";");
            if (AppContextHolder.elementAt(getCompoundDrawablesRelative(), 0, null) != null) {
                Drawable drawable = (Drawable) AppContextHolder.elementAt(getCompoundDrawablesRelative(), 0, null);
                buffer.append("bounds  = " + drawable.getBounds() + ";");
                buffer.append("minimumWH = (" + drawable.getMinimumWidth() + "," + drawable.getMinimumHeight() + ");");
                buffer.append("intrinsicWH = (" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight() + ");");
            }
            WidgetLogUtils.b("VMenuItemView", "collapsingOthers: sb = " + buffer.append("getLerpTextSizeScaleRadio  = " + this.collapsingItem.getTextScale() + ";")
                    .append("getPivotXY  = " + Arrays.toString(this.collapsingItem.getAnchorPoint()) + ";")
                    .append("getLerpSymbolFontSize  = " + this.collapsingItem.getRoundedDelta() + ";"));
        }
        iconScale:
        {
            // Icon scaling needs the collapse item bound to this view (set in the constructor), a
            // current icon, and a side-aligned mode.
            if (this.collapsingItem != null && this.collapsingItem.view != null && this.icon != null && ToolbarStyles.isSideAligned(this.uiMode, true)) {
                if (this.iconMatrix == null) {
                    this.iconMatrix = new Matrix();
                }
                // Symbol icons are resized through their symbol size instead of the matrix. An
                // unchanged rounded size skips the bounds and matrix update entirely, and a size
                // of 0 skips only the resize.
                if (MultiDelegate.isPritaDexDrawable(this.icon) && !ToolbarStyles.isLargeState(this.uiMode)) {
                    int symbolSize = Math.round(this.collapsingItem.getRoundedDelta());
                    // the symbol already has this size
                    if (this.lastIconRadius == symbolSize) {
                        break iconScale;
                    }
                    if (symbolSize != 0) {
                        PritaDexHelper.getInstance();
                        PritaDexHelper.setSymbolSize(symbolSize, this.icon);
                        this.lastIconRadius = symbolSize;
                    }
                }
                // Refreshes iconWidth and iconHeight, because the pivot below must be centred on
                // the current bounds.
                updateIconBounds(this.icon);
                float iconScale = this.collapsingItem.getScale();
                float[] scales = {1.0f, 1.0f};
                // Only non-symbol icons take the collapse scale; symbol icons keep 1.0 because
                // their size was already changed above. For a 24x24 icon at scale 0.5, the pivot
                // is (12, 12), so the icon shrinks toward its centre.
                if (!MultiDelegate.isPritaDexDrawable(this.icon)) {
                    scales[0] = iconScale;
                    scales[1] = iconScale;
                }
                float pivotX = this.iconWidth * 1.0f / 2.0f;
                float pivotY = this.iconHeight * 1.0f / 2.0f;
                this.iconMatrix.setScale(scales[0], scales[1], pivotX, pivotY);
                invalidate();
            }
        }
        if (this.collapsingItem != null && this.collapsingItem.view != null && this.uiModeBackground != null) {
            if (this.uiModeBackgroundMatrix == null) {
                this.uiModeBackgroundMatrix = new Matrix();
            }
            // Modes 5 and 6 keep the text scale, and modes 2 and 3 switch to the icon scale. Every
            // other mode keeps the text scale set on this line.
            float scale = this.collapsingItem.getTextScale();
            int mode = this.uiMode;
            if (mode != 6 && mode != 5) {
                if (mode == 3 || mode == 2) {
                    scale = this.collapsingItem.getScale();
                }
            } else {
                scale = this.collapsingItem.getTextScale();
            }
            float[] scales = {scale, scale};
            float[] pivot = this.collapsingItem.getAnchorPoint();
            // The anchor from the collapse item is shifted by the scroll offset. Otherwise the
            // pivot is the icon's leading edge as seen from the background: its left edge for RTL
            // (direction 1) and its right edge for LTR.
            if (ToolbarStyles.isSideAligned(this.uiMode, false)) {
                pivot[0] -= (float) getScrollX();
            } else if (getLayoutDirection() == 1) {
                pivot[0] = this.iconCanvasRect.left;
            } else {
                pivot[0] = this.iconCanvasRect.right;
            }
            this.uiModeBackgroundMatrix.setScale(scales[0], scales[1], pivot[0], pivot[1]);
            invalidate();
        }
        // Rebuilds the collapse layout so the text follows the same progress as the drawables.
        attachView(this);
    }

    @Override
    public final boolean isCollapsed() {
        return true;
    }

    /**
     * Large states tint both backgrounds with one state list built from the day and night colours.
     * Other states clear the view's standard background, which is separate from uiModeBackground.
     */
    public final void applyBackgroundTint(int defaultColor, int nightDefaultColor) {
        if (ToolbarStyles.isLargeState(this.uiMode)) {
            ColorStateList tintList = ToolbarStyles.createTintStateList(defaultColor, nightDefaultColor);
            ToolbarStyles.applyBackgroundTint(this.context, this.subtitleBackground, this.uiMode, tintList);
            ToolbarStyles.applyBackgroundTint(this.context, this.titleBackground, this.uiMode, tintList);
        } else {
            setBackground(null);
        }
    }

    public void setIcon(Drawable icon) {
        // updateIconBounds returns true when nothing changed or the icon is being cleared, which
        // includes every null argument. The code after this line therefore always has a non-null
        // icon.
        if (updateIconBounds(icon)) {
            return;
        }
        // Detaching the old icon's callback stops it from invalidating this view. Resetting
        // lastIconRadius forces the next updateProgress to resize a new symbol icon.
        if (this.icon != null) {
            this.icon.setCallback(null);
            this.icon = null;
            this.lastIconRadius = -1;
        }
        this.icon = icon;
        icon.setCallback(this);
        this.icon.setLayoutDirection(getLayoutDirection());
        // Matches the drawable's visibility to whether this view is actually on screen; restart is
        // requested.
        boolean visible = isAttachedToWindow() && getWindowVisibility() == 0 && isShown();
        this.icon.setVisible(visible, true);
        Drawable hasIcon = this.icon;
        if (hasIcon != null) {
            // Mutating gives this view its own drawable state, so tinting and state changes do not
            // leak into other users of the same resource.
            this.icon = hasIcon.mutate();
            if (this.icon.isStateful()) {
                this.icon.setState(getDrawableState());
            }
        }
        // The icon size feeds onMeasure, so both a new layout and a redraw are needed.
        requestLayout();
        invalidate();
    }

    public final void refreshTint() {
        ToolbarStyles.applyIconColorRom(this.context, getVToolBar(), this);
    }

    @Override
    public final CollapseTextViewLayout createLayout(Layout originalLayout, BoringLayout.Metrics boring, BoringLayout.Metrics hint) {
        // Every text layout is wrapped so it reads sizes from the shared collapse item; attachView
        // later asks it to refresh.
        return new CollapseTextViewLayout(originalLayout, this, this.collapsingItem);
    }

    /**
     * The layout must be non-null because its first line width is read first. That width, plus
     * 0.4999, is used only when there is no text; otherwise the paint measures the whole string,
     * and either value is rounded.
     */
    public final int measureTextWidth(Layout layoutInfo) {
        float layoutWidth = layoutInfo.getLineWidth(0) + 0.4999F;
        return Math.round(getText() != null ? getPaint().measureText(getText().toString()) : layoutWidth);
    }

    public void setMenuCustomIconSize(int size) {
        if (size < 0) {
            return;
        }
        // Caps the size at maxIconSize, then rebuilds contentPadding from the base so repeated
        // calls do not accumulate. Each side grows by half the gap to the small icon size, for
        // example small 24 and custom 16 add 4 per side. A size above the small size shrinks the
        // padding instead.
        int customSize = Math.min(size, this.maxIconSize);
        this.customIconSize = customSize;
        int decreaseWidth = (this.iconSizeSmall - customSize) / 2;
        Rect rect = ToolbarStyles.getButtonPadding(getVToolBar());
        this.contentPadding.set(rect);
        Rect rect2 = this.contentPadding;
        rect2.left = decreaseWidth + rect2.left;
        Rect rect3 = this.contentPadding;
        rect3.right = decreaseWidth + rect3.right;
        // Reapplies bounds for the current icon. With no icon, setIcon returns early, and the new
        // size takes effect on the next setIcon.
        setIcon(this.icon);
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Records the new visibility, so it is what updateVisibilityState reads next.
        this.windowVisibility = visibility;
        updateVisibilityState();
        // Re-tints the icon through MultiDelegate each time the view becomes VISIBLE (0).
        if (visibility == 0) {
            MultiDelegate.applyIconTint(this.icon);
        }
        if (this.windowVisibility == 0 && !com.bumptech.glide.FontCallbackAndHelpers.F()) {
            int radius = com.torviria.core.utils.SystemStyleConfig.b(this.context, true, 100, 3);
            // The corner radius is refreshed on each VISIBLE change when FontCallbackAndHelpers.F()
            // is false, and only when it differs.
            if (!(this.titleBackground == null || this.titleBackground.getCornerRadius() == ((float) radius))) {
                this.titleBackground.setCornerRadius(radius);
            }
            if (this.subtitleBackground != null && this.subtitleBackground.getCornerRadius() != radius) {
                this.subtitleBackground.setCornerRadius(radius);
            }
        }
    }

    @Override // android.view.View
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisibility = visibility;
        updateVisibilityState();
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i;
        // super.onMeasure runs first so getLayout() exists for the text-width measurements below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == Integer.MIN_VALUE) {
            Math.min(parentWidth, this.minWidth);
        }
        if (heightMode == Integer.MIN_VALUE) {
            Math.min(parentHeight, this.minHeight);
        }
        // Desired width: large states add itemPadding around the icon or text plus contentPadding,
        // and other states add contentPadding only. The icon width is the unscaled bounds width.
        int[] matrixIconWH = getMatrixIconSizeWH();
        if (ToolbarStyles.isLargeState(this.uiMode)) {
            if (ToolbarStyles.isSideAligned(this.uiMode, true)) {
                int childWidth = matrixIconWH[0];
                int contentWidth = this.itemPadding.left + this.itemPadding.right + childWidth;
                i = this.contentPadding.left + this.contentPadding.right + contentWidth;
            } else {
                int contentWidth = this.itemPadding.left + this.itemPadding.right + measureTextWidth(getLayout());
                i = this.contentPadding.left + this.contentPadding.right + contentWidth;
            }
        } else {
            if (ToolbarStyles.isSideAligned(this.uiMode, true)) {
                int childWidth4 = matrixIconWH[0];
                i = childWidth4 + (this.contentPadding.left + this.contentPadding.right);
            } else {
                i = measureTextWidth(getLayout()) + (this.contentPadding.left + this.contentPadding.right);
            }
        }
        // AT_MOST with the desired width, so resolveSizeAndState below returns that width
        // unchanged.
        int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, Integer.MIN_VALUE);
        int measureWidth = toolbar.getWidth();
        int measuredWidth = toolbar.getMeasuredWidth();
        int toolBarWidth = measureWidth;
        // Falls back to the measured width before the first layout. When neither is known, no 40%
        // cap applies.
        if (measureWidth <= 0) {
            toolBarWidth = measuredWidth;
        }
        if (toolBarWidth <= 0) {
            WidgetViewUtils.O(i, this);
        } else {
            // Caps the item at 40% of the toolbar, but lets it take its full width when the
            // overflow is smaller than one character. For example, toolbar 300 gives a cap of 120;
            // a desired 128 with characters about 10 wide overflows by 8, so 128 is kept.
            int toolBarCurWidth = Math.round(toolBarWidth * 0.4f);
            if (getText() != null) {
                String textCon = getText().toString();
                int codeWidth = 0;
                if (textCon.length() > 1) {
                    codeWidth = (int) getPaint().measureText(textCon, textCon.length() - 1, textCon.length());
                }
                // The character width is the larger of the last character's width and the average
                // width across the text.
                int minCodeColumnCount = Math.max(codeWidth, (int) (getPaint().measureText(textCon) / textCon.length()));
                if (toolBarCurWidth < i) {
                    if (i - toolBarCurWidth < minCodeColumnCount) {
                        toolBarCurWidth = i;
                    }
                }
            }
            int mToolBarCurWidth = Math.min(i, toolBarCurWidth);
            WidgetViewUtils.O(toolBarCurWidth, this);
            i = mToolBarCurWidth;
        }
        // The height takes the parent's spec size. Both canvas rects are rebuilt after the final
        // size, icon first because the background rect reads iconCanvasRect.
        setMeasuredDimension(View.resolveSizeAndState(i, newWidthMeasureSpec, 0), View.resolveSizeAndState(parentHeight, heightMeasureSpec, 0));
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
        attachView(this);
    }

    @Override
    public final void attachView(View view) {
        // Only a TextView whose layout came from createLayout is refreshed; any other view or
        // layout is ignored.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Layout layout = textView.getLayout();
            if (layout instanceof CollapseTextViewLayout) {
                ((CollapseTextViewLayout) layout).refreshLayout();
            }
        }
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        updateVisibilityState();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        updateVisibilityState();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ToolbarMenuItem item = this.itemData;
        // Title text is re-read on each configuration change, so locale or resource updates reach
        // the label.
        CharSequence title = item.getTitle();
        boolean empty = TextUtils.isEmpty(title);
        // text is only shown for items with a title and without an icon
        boolean showText = !empty & item.getIcon() == null;
        setText(showText ? title : null);
        CharSequence description = item.contentDescription;
        // An explicit content description wins. Otherwise the title is used as the description
        // only when the text is hidden, so a visible title is not read twice.
        if (TextUtils.isEmpty(description)) {
            setContentDescription(showText ? null : item.getTitle());
        } else {
            setContentDescription(description);
        }
        int nightMode = configuration.uiMode & 48;
        // On a day/night switch, icons are recoloured only when the toolbar enables system colours
        // or no toolbar is found. Without a switch they are always recoloured.
        if (this.nightModeFlag != nightMode) {
            this.nightModeFlag = nightMode;
            if (getVToolBar() != null ? getVToolBar().systemColorEnabled : true) {
                ToolbarStyles.applyIconColorRom(this.context, getVToolBar(), this);
            }
        } else {
            ToolbarStyles.applyIconColorRom(this.context, getVToolBar(), this);
        }
        updateTextSizes(getVToolBar());
    }

    /**
     * A null array makes this method obtain and later recycle its own. An array passed by the
     * caller is left open for the caller to recycle. When current is true, the colours are
     * reapplied immediately.
     */
    public final void loadAttributes(TypedArray a, boolean current) {
        boolean empty = a == null;
        Context ctx = this.context;
        TypedArray iconTypedArray = empty ? ctx.obtainStyledAttributes(null, StyleAttrs.themeAttrs, R.attr.actionButtonStyle, 0) : a;
        // Attribute index 4 supplies the title colour resource, which is then passed through
        // GlobalThemeUtils.d with the dark-mode flag.
        int resolveTextColor = ToolbarStyles.resolveTextColor(getVToolBar(), iconTypedArray.getResourceId(4, R.color.vivo_hyper_blue));
        this.titleColor = resolveTextColor;
        this.titleColor = com.torviria.core.utils.GlobalThemeUtils.d(this.context, resolveTextColor, this.darkMode, "window_Title_Color_light", "color", "vivo");
        VToolbar vb = getVToolBar();
        int resId = R.color.toolbar_menu_default_dark_color;
        int defaultResId = iconTypedArray.getResourceId(11, R.color.toolbar_menu_default_dark_color);
        // On ROMs that are not compatible, the dark colour comes from ToolbarStyles. On compatible
        // ones, the toolbar's theme id picks the resource: two ids keep the default dark colour,
        // three map to fixed resources, and any other id uses attribute 11.
        if (!ClientUtils.isRomCompatible(vb.getContext())) {
            resId = ToolbarStyles.resolveDarkColor(vb, defaultResId);
        } else if (vb.getVToolbarCurThemeResId() != 2131886459 && vb.getVToolbarCurThemeResId() != 2131886458) {
            resId = vb.getVToolbarCurThemeResId() == 2131886460 ? 2131100671
                    : vb.getVToolbarCurThemeResId() == 2131886462 ? 2131100681
                    : vb.getVToolbarCurThemeResId() == 2131886463 ? 2131100679 : defaultResId;
        }
        this.iconTintColor = resId;
        this.textTintColor = iconTypedArray.getResourceId(12, R.color.toolbar_button_text_color);
        this.lightTextColor = iconTypedArray.getResourceId(10, R.color.toolbar_button_text_color);
        if (empty) {
            iconTypedArray.recycle();
        }
        if (current) {
            ToolbarStyles.applyIconColorRom(ctx, getVToolBar(), this);
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // A zero primary colour means no usable system colour, so nothing is changed.
        int dayPrimaryColor = AppContextHolder.intAt(2, 0, systemColor);
        if (dayPrimaryColor == 0) {
            return;
        }
        applyDynamicIconColor(dayPrimaryColor, 0, 0);
        applyDynamicTextColor(dayPrimaryColor, 0, 0);
        applyBackgroundTint(dayPrimaryColor, 0);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorNightModeRom14(int[] systemColor) {
        int nightPrimaryColor;
        int nightIconNodeColor;
        // When SystemStyleConfig.g accepts the array, indices 1 and 5 supply the night colours.
        // Otherwise the night colour is derived from the day colour at index 2.
        if (com.torviria.core.utils.SystemStyleConfig.g(systemColor)) {
            nightPrimaryColor = AppContextHolder.intAt(1, 0, systemColor);
            nightIconNodeColor = AppContextHolder.intAt(5, 0, systemColor);
        } else {
            int dayPrimaryColor = AppContextHolder.intAt(2, 0, systemColor);
            nightPrimaryColor = com.torviria.core.utils.SystemStyleConfig.j(dayPrimaryColor);
            nightIconNodeColor = 0;
        }
        // Stops when neither the system array nor the derived value yields a night colour. A zero
        // icon-node colour is passed through as 0, so the callees fall back to their resource
        // colours.
        if (nightPrimaryColor == 0) {
            return;
        }
        applyDynamicIconColor(nightPrimaryColor, nightIconNodeColor != 0 ? nightIconNodeColor : 0, 0);
        applyDynamicTextColor(nightPrimaryColor, nightIconNodeColor == 0 ? 0 : nightIconNodeColor, 0);
        applyBackgroundTint(nightPrimaryColor, 0);
    }

    /**
     * Tints the icon with the given colours by mode. If getIconResId returns 0, the drawable is
     * reloaded instead. An item carrying its own tint list or tint mode is left untouched.
     */
    public final void applyDynamicIconColor(int defaultColor, int defaultTextColor, int nightDefaultColor) {
        Context context = this.context;
        int src_over_color = defaultTextColor;
        ToolbarMenuItem curToolbarMenuItem = this.itemData;
        if (curToolbarMenuItem == null || UpdateResponseHandler.getIconResId(context, curToolbarMenuItem.iconResId, this.romVersion) == 0) {
            if (curToolbarMenuItem.iconTintList == null && WidgetUtils.h0(curToolbarMenuItem.iconResId)) {
                MultiDelegate.getInstance();
                setIcon(MultiDelegate.resolveDrawable(context, curToolbarMenuItem.iconResId));
            }
        } else if (curToolbarMenuItem.iconTintList == null && curToolbarMenuItem.iconTintMode == null) {
            // Middle states tint only when a non-zero colour is given. Filled styles substitute
            // the lightTextColor resource when defaultTextColor is 0. Mode 0, when side-aligned,
            // falls back to the theme tint in applyIconTint.
            if (ToolbarStyles.isMiddleState(this.uiMode)) {
                if (defaultColor != 0) {
                    ColorStateList textIconCsl = ToolbarStyles.createTintStateList(defaultColor, nightDefaultColor);
                    setIconTintList(textIconCsl, PorterDuff.Mode.SRC_IN);
                }
            } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                if (defaultTextColor == 0) {
                    src_over_color = WidgetUtils.F(context, this.lightTextColor);
                }
                ColorStateList textIconCsl2 = ToolbarStyles.createTintStateList(src_over_color, nightDefaultColor);
                setIconTintList(textIconCsl2, PorterDuff.Mode.SRC_IN);
            } else if (ToolbarStyles.isSideAligned(this.uiMode, true) && this.uiMode == 0) {
                applyIconTint();
            }
        }
    }

    /**
     * Text colour precedence: the item's own tintList unless following system colours, then
     * outlined, then filled, then any non-large state. A large state that is neither outlined nor
     * filled keeps its current text colour.
     */
    public final void applyDynamicTextColor(int defaultColor, int defaultTextColor, int nightDefaultColor) {
        Context context = this.context;
        if (this.itemData != null) {
            if (!this.customTintFollowSystem && this.itemData.tintList != null) {
                ColorStateList itemTintList = this.itemData.tintList;
                WidgetViewUtils.Y(this, itemTintList);
            } else if (ToolbarStyles.isOutlinedStyle(this.uiMode)) {
                ColorStateList textColors = ToolbarStyles.createTintStateList(defaultColor, nightDefaultColor);
                WidgetViewUtils.Y(this, textColors);
            } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                ColorStateList textColors2 = defaultTextColor == 0 ? ToolbarStyles.createTintStateList(WidgetUtils.F(context, this.textTintColor), nightDefaultColor) : ToolbarStyles.createTintStateList(defaultTextColor, nightDefaultColor);
                WidgetViewUtils.Y(this, textColors2);
            } else if (!ToolbarStyles.isLargeState(this.uiMode)) {
                // A device value of 2, a domestic build or a ROM version of 14 or later use the
                // dynamic colour. Otherwise the text uses the iconTintColor resource.
                if (this.parentView.C0.device == 2 || DeviceHelper.isDomesticVersion() || this.romVersion >= 14.0d) {
                    ColorStateList textColors3 = ToolbarStyles.createTintStateList(defaultColor, nightDefaultColor);
                    WidgetViewUtils.Y(this, textColors3);
                } else {
                    ColorStateList textColors4 = WidgetViewUtils.e(WidgetUtils.F(context, this.iconTintColor));
                    WidgetViewUtils.Y(this, textColors4);
                }
            }
        }
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setSystemColorRom13AndLess(float version) {
        // SystemStyleConfig.e() must run first, because it fills the static field d that is read
        // on the next line.
        com.torviria.core.utils.SystemStyleConfig.e();
        int primaryColor = com.torviria.core.utils.SystemStyleConfig.d;
        if (primaryColor == 0) {
            return;
        }
        applyDynamicIconColor(primaryColor, 0, 0);
        applyDynamicTextColor(primaryColor, 0, 0);
        applyBackgroundTint(primaryColor, 0);
    }

    @Override
    public final void setMyDynamicColor() {
        // Zeros make the callees use their resource defaults wherever they test for 0. In middle
        // states this leaves the icon tint unchanged.
        applyDynamicIconColor(0, 0, 0);
        applyDynamicTextColor(0, 0, 0);
        applyBackgroundTint(0, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("neutral_N10  = ").append(Integer.toHexString(0)).append(";");
        sb.append("primary_N40  = ").append(Integer.toHexString(0)).append(";");
        WidgetLogUtils.e("VMenuItemView", "setMyDynamicColor: sb = " + sb.toString());
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        // Same as the day variant, but -1 is passed as the night colour to the tint-list builders.
        applyDynamicIconColor(0, 0, -1);
        applyDynamicTextColor(0, 0, -1);
        applyBackgroundTint(0, -1);
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateVisibilityState();
        // Only the icon follows the aggregated visibility here, and without restarting its
        // animation.
        if (this.icon != null) {
            this.icon.setVisible(isVisible, false);
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        // Skips state-change animations on both self-drawn drawables, matching what TextView does
        // for its own drawables.
        super.jumpDrawablesToCurrentState();
        if (this.icon != null) {
            this.icon.jumpToCurrentState();
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.jumpToCurrentState();
        }
    }

    @Override // android.view.View
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // invalidateDrawable runs only when setState reports an actual change, which avoids
        // needless redraws.
        if (this.icon != null && this.icon.isStateful() && this.icon.setState(getDrawableState())) {
            invalidateDrawable(this.icon);
        }
        if (this.uiModeBackground != null && this.uiModeBackground.isStateful() && this.uiModeBackground.setState(getDrawableState())) {
            invalidateDrawable(this.uiModeBackground);
        }
    }

    @Override
    public final void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (this.icon != null) {
            this.icon.setHotspot(x, y);
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // The whole view is invalidated because both drawables are painted at custom offsets in
        // draw(), not through the standard background path. Each is re-mutated, and its state is
        // reapplied first.
        super.invalidateDrawable(drawable);
        Drawable curIcon = this.icon;
        if (drawable == curIcon) {
            if (curIcon != null && (this.icon = curIcon.mutate()).isStateful()) {
                this.icon.setState(getDrawableState());
            }
            invalidate();
        }
        Drawable curBackground = this.uiModeBackground;
        if (drawable == curBackground) {
            if (curBackground != null && (this.uiModeBackground = curBackground.mutate()).isStateful()) {
                this.uiModeBackground.setState(getDrawableState());
            }
            invalidate();
        }
    }

    @Override
    public final boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        // The default focus highlight is shown only when the superclass wants it and neither
        // self-drawn drawable defines a focused state.
        boolean iconStateless = !(this.icon != null && this.icon.isStateful());
        boolean backgroundStateless = !(this.uiModeBackground != null && this.uiModeBackground.isStateful());
        boolean lackFocusStateIcon = iconStateless || !this.icon.hasFocusStateSpecified();
        boolean lackFocusStateUIModeBg = backgroundStateless || !this.uiModeBackground.hasFocusStateSpecified();
        // the super implementation is invoked by reflection
        boolean isFocusHighlightNeeded = (Boolean) com.bumptech.glide.FontCallbackAndHelpers.y(this, "isDefaultFocusHighlightNeeded",
                new Class[]{Drawable.class, Drawable.class}, new Object[]{background, foreground}, Boolean.TRUE);
        log.LogHelper.appendAndLog(new StringBuilder("invokeSuperIsFocusHighlightNeeded() isFocusHighlightNeeded: ").append(isFocusHighlightNeeded)
                .append(" lackFocusStateIcon: ").append(lackFocusStateIcon).append(" lackFocusStateUIModeBg: "), lackFocusStateUIModeBg, "VMenuItemView");
        return isFocusHighlightNeeded && lackFocusStateIcon && lackFocusStateUIModeBg;
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean verifyDrawable(Drawable who) {
        boolean z = super.verifyDrawable(who);
        // Accepting the icon and background keeps their callbacks, such as invalidation and
        // animation scheduling, working, since TextView does not know about them.
        return z || (this.icon != null && who == this.icon) || (this.uiModeBackground != null && who == this.uiModeBackground);
    }

    @Override // android.widget.TextView, android.view.View
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Propagates the direction so auto-mirrored drawables flip with the view.
        if (this.icon != null) {
            this.icon.setLayoutDirection(layoutDirection);
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    /**
     * Returns false only when new bounds were applied to a non-null icon, so setIcon continues. It
     * returns true when nothing changed or when the icon was cleared. The target edge is the
     * custom size if set; otherwise extra large for modes 2 and 3, the end size while attached,
     * large for sticky items, or small.
     */
    public final boolean updateIconBounds(Drawable newIcon) {
        // nvgSize keeps the drawable's own size unmodified for comparison with the previous icon,
        // while iconSize is rescaled below.
        int[] nvgSize = ToolbarStyles.getDrawableSize(newIcon);
        int[] iconSize = ToolbarStyles.getDrawableSize(newIcon);
        boolean sticky = this.itemData.iconSticky;
        int realIconSize = this.customIconSize;
        if (realIconSize == Integer.MAX_VALUE) {
            if (this.uiMode != 3 && this.uiMode != 2) {
                if (this.collapsingItem.attached) {
                    realIconSize = Math.round(this.collapsingItem.endSizes[0]);
                } else if (sticky) {
                    realIconSize = this.iconSizeLarge;
                } else {
                    realIconSize = this.iconSizeSmall;
                }
            } else {
                realIconSize = this.iconSizeExtraLarge;
            }
        }
        Rect rect = new Rect(0, 0, realIconSize, realIconSize);
        // A square or symbol icon gets a square box of the target edge. Other icons are fitted to
        // width, then to height, so the height ends at the target. For example, 48x24 with target
        // 24 becomes 24x12, then 48x24.
        if (iconSize[0] != iconSize[1]) {
            // A missing dimension makes the icon a target-sized square.
            if (iconSize[0] <= 0 || iconSize[1] <= 0) {
                iconSize[0] = realIconSize;
                iconSize[1] = realIconSize;
            }
            if (!MultiDelegate.isPritaDexDrawable(newIcon)) {
                int dWidth = iconSize[0];
                if (dWidth != realIconSize || this.customIconSize != Integer.MAX_VALUE) {
                    float widRatio = (float) realIconSize / dWidth;
                    iconSize[0] = realIconSize;
                    iconSize[1] = (int) (iconSize[1] * widRatio);
                }
                int dHeight = iconSize[1];
                if (dHeight != realIconSize || this.customIconSize != Integer.MAX_VALUE) {
                    float heRatio = (float) realIconSize / dHeight;
                    iconSize[1] = realIconSize;
                    iconSize[0] = (int) (iconSize[0] * heRatio);
                }
                rect.set(0, 0, iconSize[0], iconSize[1]);
            }
        }
        int[] preSize = ToolbarStyles.getDrawableSize(this.icon);
        Rect preRect = ToolbarStyles.getDrawableBounds(this.icon);
        // The icon is updated when the drawable, its own size or its bounds differ from the
        // current icon.
        if (newIcon != this.icon || nvgSize[0] != preSize[0] || nvgSize[1] != preSize[1] || !rect.equals(preRect)) {
            if (newIcon == null) {
                if (this.icon != null) {
                    this.icon.setCallback(null);
                    this.icon = null;
                    this.lastIconRadius = -1;
                }
                invalidate();
                return true;
            }
            newIcon.setBounds(rect);
            this.iconWidth = rect.width();
            this.iconHeight = rect.height();
            return false;
        }
        return true;
    }

    public void setCurMenuViewUIMode(int uiMode) {
        // Repeated or negative modes are ignored. Every real change reloads itemPadding for the
        // new mode before the padding is applied.
        if (this.uiMode != uiMode) {
            if (uiMode <= -1) {
                return;
            }
            this.uiMode = uiMode;
            this.itemPadding.set(ToolbarStyles.getItemPadding(getVToolBar(), this.uiMode));
            // Large states pass contentPadding plus itemPadding to WidgetViewUtils.S; other states
            // pass contentPadding alone.
            if (ToolbarStyles.isLargeState(uiMode)) {
                if (this.defaultTintList == null) {
                    int titleButtonTextColor = ToolbarStyles.getTitleButtonTextColor(this.context, this.darkMode);
                    this.defaultTintList = WidgetViewUtils.e(titleButtonTextColor);
                }
                WidgetViewUtils.S(this, this.contentPadding.left + this.itemPadding.left, this.contentPadding.top + this.itemPadding.top, this.contentPadding.right + this.itemPadding.right, this.contentPadding.bottom + this.itemPadding.bottom);
            } else {
                WidgetViewUtils.S(this, this.contentPadding.left, this.contentPadding.top, this.contentPadding.right, this.contentPadding.bottom);
            }
            // Outlined styles use titleBackground and filled styles use subtitleBackground, each
            // created once. Every other mode removes the background.
            if (ToolbarStyles.isOutlinedStyle(this.uiMode)) {
                if (this.titleBackground == null) {
                    this.titleBackground = ToolbarStyles.createRoundBackground(this.context, this.uiMode, this.defaultTintList);
                }
                setUIModeBackground(this.titleBackground);
            } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                if (this.subtitleBackground == null) {
                    this.subtitleBackground = ToolbarStyles.createRoundBackground(this.context, this.uiMode, this.defaultTintList);
                }
                setUIModeBackground(this.subtitleBackground);
            } else {
                setUIModeBackground(null);
            }
            // The icon size depends on mode (extra large for 2 and 3), so the bounds are refreshed
            // for side-aligned modes.
            if (this.icon != null && ToolbarStyles.isSideAligned(this.uiMode, true)) {
                updateIconBounds(this.icon);
            }
            ToolbarStyles.applyIconColorRom(this.context, getVToolBar(), this);
        }
    }

    /**
     * Mirrors setIcon for the background: the same drawable is a no-op, null detaches it, and a
     * new drawable is registered, synced to visibility, mutated and given the current state.
     */
    public void setUIModeBackground(Drawable uiModeBackground) {
        if (this.uiModeBackground == uiModeBackground) {
            return;
        }
        if (uiModeBackground == null) {
            if (this.uiModeBackground != null) {
                this.uiModeBackground.setCallback(null);
                this.uiModeBackground = null;
            }
            invalidate();
            return;
        }
        if (this.uiModeBackground != null) {
            this.uiModeBackground.setCallback(null);
            this.uiModeBackground = null;
        }
        this.uiModeBackground = uiModeBackground;
        uiModeBackground.setCallback(this);
        this.uiModeBackground.setLayoutDirection(getLayoutDirection());
        boolean visible = isAttachedToWindow() && getWindowVisibility() == 0 && isShown();
        this.uiModeBackground.setVisible(visible, true);
        Drawable hasIcon = this.uiModeBackground;
        if (hasIcon != null) {
            this.uiModeBackground = hasIcon.mutate();
            if (this.uiModeBackground.isStateful()) {
                this.uiModeBackground.setState(getDrawableState());
            }
        }
        requestLayout();
        invalidate();
    }

    public final void applyIconTint() {
        if (this.itemData != null) {
            Context context = this.context;
            ToolbarMenuItem aCurItem = this.itemData;
            // When the resource resolves through getIconResId, the icon is tinted. The item's own
            // iconTintList comes first; otherwise middle states use the title button colour,
            // filled styles the lightTextColor resource, and others titleColor.
            if (aCurItem != null && UpdateResponseHandler.getIconResId(context, aCurItem.iconResId, this.romVersion) != 0) {
                ColorStateList tintList = this.itemData.iconTintList;
                if (tintList == null) {
                    if (ToolbarStyles.isMiddleState(this.uiMode)) {
                        tintList = WidgetViewUtils.e(ToolbarStyles.getTitleButtonTextColor(context, this.darkMode));
                    } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                        tintList = WidgetViewUtils.f(context, this.lightTextColor);
                    } else {
                        tintList = WidgetViewUtils.f(context, this.titleColor);
                    }
                }
                setIconTintList(tintList, PorterDuff.Mode.SRC_IN);
                return;
            }
            // When the resource does not resolve, an untinted item reloads its drawable through
            // MultiDelegate instead.
            if (this.itemData.iconTintList == null && WidgetUtils.h0(this.itemData.iconResId)) {
                MultiDelegate.getInstance();
                setIcon(MultiDelegate.resolveDrawable(context, this.itemData.iconResId));
            }
        }
    }

    public final void setIconTintList(ColorStateList tintList, PorterDuff.Mode mode) {
        // Tints the item's own drawable, not this.icon, so it affects the current icon only when
        // both are the same object.
        Drawable drawable = this.itemData.getIcon();
        if (drawable != null) {
            if (ClientUtils.isRomCompatible(getContext()) && this.itemData.itemId == 3873) {
                WidgetViewUtils.V(android.R.attr.state_pressed, tintList);
            }
            // Symbol icons take the colour list through PritaDexHelper and only when it is
            // non-null. Other drawables go through WidgetViewUtils.f0 with the given mode.
            if (MultiDelegate.isPritaDexDrawable(drawable)) {
                if (tintList != null) {
                    PritaDexHelper.getInstance();
                    PritaDexHelper.setSymbolColorStateLists(drawable, 0, tintList);
                    drawable.invalidateSelf();
                }
            } else {
                WidgetViewUtils.f0(drawable, tintList, mode);
            }
            // Refreshes drawable state when the tinted drawable's state differs from the view's,
            // so the new tint shows for the current state.
            if (!Arrays.equals(drawable.getState(), getDrawableState())) {
                refreshDrawableState();
            }
        }
    }

    @Override
    public final void setViewDefaultColor() {
        // Resets both icon and text to theme colours. An item tintList always wins for text here,
        // regardless of customTintFollowSystem.
        applyIconTint();
        boolean isDarkMode = this.darkMode;
        Context context = this.context;
        ToolbarMenuItem curItem = this.itemData;
        if (curItem != null) {
            ColorStateList tintList = this.itemData.tintList;
            if (tintList != null) {
                WidgetViewUtils.Y(this, tintList);
            } else {
                if (ToolbarStyles.isOutlinedStyle(this.uiMode)) {
                    tintList = WidgetViewUtils.e(ToolbarStyles.getTitleButtonTextColor(context, isDarkMode));
                } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                    tintList = WidgetViewUtils.e(WidgetUtils.F(context, this.textTintColor));
                } else if (!ToolbarStyles.isLargeState(this.uiMode)) {
                    ResponsiveState responsiveState = this.parentView.C0;
                    int iconTintColor = this.iconTintColor;
                    // In dark mode the text uses a theme-resolved title colour. With no responsive
                    // state it uses the iconTintColor resource. Otherwise, device 2, a domestic
                    // build or ROM 14 or later use the title button colour.
                    tintList = WidgetViewUtils.e(isDarkMode
                            ? WidgetUtils.F(context, com.torviria.core.utils.GlobalThemeUtils.c(com.torviria.core.utils.GlobalThemeUtils.e(context, "window_Title_Color_light", "color", "vivo"), context, "title_btn_text_defualt_normal_light", true))
                            : responsiveState == null ? WidgetUtils.F(context, iconTintColor)
                            : (responsiveState.device == 2 || DeviceHelper.isDomesticVersion() || this.romVersion >= 14.0d) ? ToolbarStyles.getTitleButtonTextColor(context, isDarkMode) : WidgetUtils.F(context, iconTintColor));
                }
                WidgetViewUtils.Y(this, tintList);
            }
        }
        // Large states tint whichever background matches the style and keep the view's standard
        // background. Other states clear it.
        if (ToolbarStyles.isLargeState(this.uiMode)) {
            if (this.defaultTintList == null) {
                int titleButtonTextColor = ToolbarStyles.getTitleButtonTextColor(context, isDarkMode);
                this.defaultTintList = WidgetViewUtils.e(titleButtonTextColor);
            }
            if (ToolbarStyles.isOutlinedStyle(this.uiMode)) {
                ToolbarStyles.applyBackgroundTint(context, this.titleBackground, this.uiMode, this.defaultTintList);
                return;
            } else if (ToolbarStyles.isFilledStyle(this.uiMode)) {
                ToolbarStyles.applyBackgroundTint(context, this.subtitleBackground, this.uiMode, this.defaultTintList);
                return;
            } else {
                return;
            }
        }
        setBackground(null);
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        // Records the visibility as well, so visibilityState reflects explicit hide and show
        // calls.
        super.setVisibility(visibility);
        this.windowVisibility = visibility;
        updateVisibilityState();
    }

    /**
     * The background and icon are painted before super.draw, so the text appears above them.
     */
    @Override
    public final void draw(Canvas canvas) {
        com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
        int sX = getScrollX();
        if (this.uiModeBackground != null) {
            int drawed = canvas.getSaveCount();
            canvas.save();
            // Adding the scroll offset cancels the canvas scroll, so the drawables stay in place
            // while the text scrolls, for example in a marquee.
            int moveX = this.uiModeBackgroundCanvasRect.left + sX;
            int moveY = this.uiModeBackgroundCanvasRect.top;
            canvas.translate(moveX, moveY);
            // The collapse matrix is applied only while the item is attached, after translating to
            // the rect origin, so the pivot is relative to the background.
            if (this.uiModeBackgroundMatrix != null && this.collapsingItem.attached) {
                canvas.concat(this.uiModeBackgroundMatrix);
            }
            this.uiModeBackground.draw(canvas);
            canvas.translate(-moveX, -moveY);
            canvas.restoreToCount(drawed);
        }
        if (this.icon != null && this.iconWidth != 0 && this.iconHeight != 0) {
            int drawed2 = canvas.getSaveCount();
            canvas.save();
            int moveX2 = sX + this.iconCanvasRect.left;
            int moveY2 = this.iconCanvasRect.top;
            canvas.translate(moveX2, moveY2);
            // Symbol icons are re-centred at their own drawable size within the current bounds on
            // each draw, and they ignore the matrix.
            if (MultiDelegate.isPritaDexDrawable(this.icon)) {
                // font symbols keep their own size, centered in the current bounds
                Rect originalBound = this.icon.getBounds();
                int[] iconWidthHeight = ToolbarStyles.getDrawableSize(this.icon);
                originalBound.left = originalBound.centerX() - iconWidthHeight[0] / 2;
                originalBound.right = originalBound.left + iconWidthHeight[0];
                originalBound.top = originalBound.centerY() - iconWidthHeight[1] / 2;
                originalBound.bottom = originalBound.top + iconWidthHeight[1];
                this.icon.setBounds(originalBound);
            } else if (this.iconMatrix != null && this.collapsingItem.attached) {
                canvas.concat(this.iconMatrix);
            }
            this.icon.draw(canvas);
            canvas.translate(-moveX2, -moveY2);
            canvas.restoreToCount(drawed2);
        }
        super.draw(canvas);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Kept as a plain pass-through; all custom painting happens in draw().
        super.onDraw(canvas);
    }
}
