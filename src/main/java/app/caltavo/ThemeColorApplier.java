/*
 * Recolors one widget when theme callbacks arrive: a VRecyclerView's highlight color, a
 * VTimePicker's text color, or a list item's texts, arrow icon, dropdown icon and divider. The
 * kind given to the constructor picks the branch in every callback; 0 and 2 select the recycler
 * and time picker casts, and any other value casts the view to ListItemBase. The two dynamic-color
 * callbacks share one body that differs only in the recycler's alpha factor and the divider's
 * second argument, and they pass 0 as the color argument throughout. The three ROM callbacks
 * ignore their arguments and delegate to setViewDefaultColor, which reloads resource colors, picks
 * icon tints from the high-text, overseas, new-ROM and device flags, and rebuilds icons through
 * PritaDexHelper symbol requests.
 */
package app.caltavo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import ui.access.HighTextManager;
import app.analytics.DeviceHelper;
import app.color.IconColor;
import app.color.IconId;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.VectorPathColorUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.timepicker.VTimePicker;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import app.spancolor.ListItemBase;

import java.util.HashMap;

/**
 * Every callback recolors the same view; the only state kept between calls is what
 * setViewDefaultColor writes back into the list item, such as the chosen tint resource ids.
 */
public final class ThemeColorApplier implements VThemeIconUtils.ISystemColorRom14 {
    // kind: 0 = VRecyclerView, 1 = VScrollNumberPicker, 2 = VTimePicker, otherwise a list item
    public final int kind;
    /**
     * Each callback casts this view according to kind, so a view whose type does not match the
     * kind fails with a ClassCastException on the first callback.
     */
    public final View view;

    /**
     * Neither argument is checked, and both fields are final, so the branch taken by each callback
     * is fixed for the life of the object.
     */
    public ThemeColorApplier(int i, View view) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void setMyDynamicColor() {
        int i = this.kind;
        View view = this.view;
        switch (i) {
            case 0:
                VRecyclerView vRecyclerView = (VRecyclerView) view;
                vRecyclerView.getContext();
                boolean z = SystemStyleConfig.a;
                boolean z2 = SystemStyleConfig.a;
                // Color.alpha returns the top byte of the color, which for 0 is 0, so 0 * 0.15f
                // casts to 0 and the shifted result is 0. With an alpha of 255 the same formula
                // would give 38 in the top byte, that is 38 << 24.
                vRecyclerView.defaultHighlightColor = (int) (Color.alpha(0) * 0.15f) << 24;
                return;
            case 2:
                VTimePicker vTimePicker = (VTimePicker) view;
                Context timePickerContext = vTimePicker.n;
                boolean z6 = SystemStyleConfig.a;
                boolean z7 = SystemStyleConfig.a;
                // The time picker branch sets the text of field g only; the context read above is
                // not used in this path.
                vTimePicker.g.setTextColor(0);
                return;
            default:
                ListItemBase listItemBase = (ListItemBase) view;
                boolean z8 = listItemBase.globalTheme;
                HashMap<String, Integer> hashMap = listItemBase.viewCache;
                Context context = listItemBase.themedContext;
                boolean z9 = SystemStyleConfig.a;
                // Title, subtitle and summary text views all receive the same color argument of 0.
                WidgetViewUtils.X(listItemBase.titleView, 0);
                WidgetViewUtils.X(listItemBase.subtitleView, 0);
                WidgetViewUtils.X(null, 0);
                WidgetViewUtils.X(listItemBase.summaryView, 0);
                // The arrow is rebuilt only when the arrow view exists and globalTheme is off.
                // Unlike setViewDefaultColor, this path does not check that the arrow is visible.
                if (listItemBase.arrowView != null && !z8) {
                    // The arrow drawable is loaded fresh from its resource id on each call, so the
                    // color work below is applied to a new drawable.
                    Drawable drawable = WidgetUtils.O(context, listItemBase.arrowIconResId);
                    // The map is cleared so ARROW_RIGHT_NORMAL is its only entry when passed to
                    // VectorPathColorUtils.f. A null map skips the reset and is passed on as null.
                    if (hashMap != null) {
                        hashMap.clear();
                        hashMap.put("ARROW_RIGHT_NORMAL", 0);
                    }
                    // VectorPathColorUtils.f receives the drawable together with the single-entry
                    // map; the 0 passed here matches the value stored for ARROW_RIGHT_NORMAL.
                    VectorPathColorUtils.f(drawable, hashMap, 0);
                    PritaDexHelper helper = PritaDexHelper.getInstance();
                    IconId iconId = IconId.VLISTITEM_ARROW;
                    IconColor iconColor = IconColor.ICON_G6;
                    // The request carries the symbol id, icon id, icon color, the fixed-size and
                    // follow-system flags, and the loaded drawable; createSymbolDrawable also
                    // takes the item's symbol-font and follow-system settings.
                    SymbolRequest request = new SymbolRequest();
                    request.symbolId = 1074472;
                    request.iconId = iconId;
                    request.iconColor = iconColor;
                    request.fixedSize = true;
                    request.followSystemColor = true;
                    request.drawable = drawable;
                    Drawable symbolDrawable = (Drawable) helper.createSymbolDrawable(context, request, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                    PritaDexHelper.getInstance().getClass();
                    PritaDexHelper.setSymbolColor(0, 0, symbolDrawable);
                    listItemBase.arrowView.setImageDrawable(symbolDrawable);
                }
                View view2 = listItemBase.dropdownMenuView;
                // A visibility of 0 is View.VISIBLE, so a hidden or absent dropdown icon is left
                // untouched, as it is when globalTheme is on.
                if (view2 != null && view2.getVisibility() == 0 && !z8) {
                    int i2 = listItemBase.widgetIconResId;
                    // A widget icon resource id of 0 skips the reload; setViewDefaultColor has no
                    // such guard.
                    if (i2 != 0) {
                        Drawable drawable2 = WidgetUtils.O(context, i2);
                        // The SRC_IN tint is applied only when the device flag is off; otherwise
                        // the untinted drawable goes into the symbol request.
                        if (!listItemBase.vivoDevice) {
                            ColorStateList valueOf = ColorStateList.valueOf(0);
                            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                            drawable2 = WidgetViewUtils.f0(drawable2, valueOf, mode);
                        }
                        PritaDexHelper helper2 = PritaDexHelper.getInstance();
                        IconId iconId2 = IconId.VDIALOG_LISTITEM_ICON;
                        IconColor iconColor2 = IconColor.ICON_G6;
                        SymbolRequest request2 = new SymbolRequest();
                        request2.symbolId = 1076252;
                        request2.iconId = iconId2;
                        request2.iconColor = iconColor2;
                        request2.fixedSize = true;
                        request2.followSystemColor = true;
                        request2.drawable = drawable2;
                        Drawable symbolDrawable2 = (Drawable) helper2.createSymbolDrawable(context, request2, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                        PritaDexHelper.getInstance().getClass();
                        PritaDexHelper.setSymbolColor(0, 0, symbolDrawable2);
                        listItemBase.dropdownMenuView.setImageDrawable(symbolDrawable2);
                    }
                }
                Paint paint = listItemBase.dividerPaint;
                // Without a divider paint the item draws no divider of its own here, so there is
                // nothing to recolor.
                if (paint != null) {
                    // The second argument is 38 in day mode and 51 in night mode; the first
                    // argument is 0 in both.
                    paint.setColor(WidgetUtils.r0(0, 38));
                    return;
                }
                return;
        }
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        int i = this.kind;
        View view = this.view;
        switch (i) {
            case 0:
                VRecyclerView vRecyclerView = (VRecyclerView) view;
                vRecyclerView.getContext();
                boolean z = SystemStyleConfig.a;
                boolean z2 = SystemStyleConfig.a;
                // The night factor is 0.2f, but with alpha 0 the product is still 0, so the field
                // ends at 0 as in day mode. With an alpha of 255 the factor would give 51.
                vRecyclerView.defaultHighlightColor = (int) (Color.alpha(0) * 0.2f) << 24;
                return;
            case 2:
                VTimePicker vTimePicker = (VTimePicker) view;
                Context timePickerContext = vTimePicker.n;
                boolean z6 = SystemStyleConfig.a;
                boolean z7 = SystemStyleConfig.a;
                vTimePicker.g.setTextColor(0);
                return;
            default:
                ListItemBase listItemBase = (ListItemBase) view;
                boolean z8 = listItemBase.globalTheme;
                HashMap<String, Integer> hashMap = listItemBase.viewCache;
                Context context = listItemBase.themedContext;
                boolean z9 = SystemStyleConfig.a;
                WidgetViewUtils.X(listItemBase.titleView, 0);
                WidgetViewUtils.X(listItemBase.subtitleView, 0);
                WidgetViewUtils.X(null, 0);
                WidgetViewUtils.X(listItemBase.summaryView, 0);
                // From here the night list-item path matches the day path step for step; only the
                // divider call below differs.
                if (listItemBase.arrowView != null && !z8) {
                    Drawable drawable = WidgetUtils.O(context, listItemBase.arrowIconResId);
                    if (hashMap != null) {
                        hashMap.clear();
                        hashMap.put("ARROW_RIGHT_NORMAL", 0);
                    }
                    VectorPathColorUtils.f(drawable, hashMap, 0);
                    PritaDexHelper helper = PritaDexHelper.getInstance();
                    IconId iconId = IconId.VLISTITEM_ARROW;
                    IconColor iconColor = IconColor.ICON_G6;
                    SymbolRequest request = new SymbolRequest();
                    request.symbolId = 1074472;
                    request.iconId = iconId;
                    request.iconColor = iconColor;
                    request.fixedSize = true;
                    request.followSystemColor = true;
                    request.drawable = drawable;
                    Drawable symbolDrawable = (Drawable) helper.createSymbolDrawable(context, request, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                    PritaDexHelper.getInstance().getClass();
                    PritaDexHelper.setSymbolColor(0, 0, symbolDrawable);
                    listItemBase.arrowView.setImageDrawable(symbolDrawable);
                }
                View view2 = listItemBase.dropdownMenuView;
                if (view2 != null && view2.getVisibility() == 0 && !z8) {
                    int i2 = listItemBase.widgetIconResId;
                    if (i2 != 0) {
                        Drawable drawable2 = WidgetUtils.O(context, i2);
                        if (!listItemBase.vivoDevice) {
                            ColorStateList valueOf = ColorStateList.valueOf(0);
                            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                            drawable2 = WidgetViewUtils.f0(drawable2, valueOf, mode);
                        }
                        PritaDexHelper helper2 = PritaDexHelper.getInstance();
                        IconId iconId2 = IconId.VDIALOG_LISTITEM_ICON;
                        IconColor iconColor2 = IconColor.ICON_G6;
                        SymbolRequest request2 = new SymbolRequest();
                        request2.symbolId = 1076252;
                        request2.iconId = iconId2;
                        request2.iconColor = iconColor2;
                        request2.fixedSize = true;
                        request2.followSystemColor = true;
                        request2.drawable = drawable2;
                        Drawable symbolDrawable2 = (Drawable) helper2.createSymbolDrawable(context, request2, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                        PritaDexHelper.getInstance().getClass();
                        PritaDexHelper.setSymbolColor(0, 0, symbolDrawable2);
                        listItemBase.dropdownMenuView.setImageDrawable(symbolDrawable2);
                    }
                }
                Paint paint = listItemBase.dividerPaint;
                if (paint != null) {
                    // Night mode passes 51 where day mode passes 38.
                    paint.setColor(WidgetUtils.r0(0, 51));
                    return;
                }
                return;
        }
    }

    /** The ROM palettes are not taken: the resource-based colors are restored instead. */
    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    /**
     * The night-mode ROM14 callback takes the same route as the day callback, so both end on
     * resource colors.
     */
    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        setViewDefaultColor();
    }

    @Override
    public final void setSystemColorRom13AndLess(float romVersion) {
        // romVersion is not read; any ROM at 13 or below gets the same resource defaults.
        setViewDefaultColor();
    }

    @Override
    public final void setViewDefaultColor() {
        // Each branch reads from resources, so calling this after a dynamic-color pass replaces
        // the 0 values written there.
        switch (this.kind) {
            case 0:
                ((VRecyclerView) view).defaultHighlightColor = WidgetUtils.F(((VRecyclerView) view).getContext(), 2131100522);
                return;
            case 2:
                VTimePicker vTimePicker = (VTimePicker) view;
                // Pad devices and other devices read different color resources; both reads go
                // through the picker's stored context n.
                vTimePicker.g.setTextColor(DeviceHelper.isPadDevice() ? vTimePicker.n.getResources().getColor(2131100573) : vTimePicker.n.getResources().getColor(2131100577));
                return;
            default:
                ListItemBase listItemBase = (ListItemBase) view;
                boolean z = listItemBase.globalTheme;
                boolean z2 = listItemBase.isNewRom;
                HashMap<String, Integer> hashMap = listItemBase.viewCache;
                boolean z3 = listItemBase.vivoDevice;
                Context context = listItemBase.themedContext;
                // Only the list-item branch is guarded; any exception inside it stops the
                // remaining steps, but text colors and tints already applied stay in place.
                try {
                    // Z takes a color resource id per text view, so each text restores the color
                    // resource stored on the item.
                    WidgetViewUtils.Z(listItemBase.titleView, listItemBase.titleColorResId);
                    WidgetViewUtils.Z(listItemBase.subtitleView, listItemBase.subtitleColorResId);
                    WidgetViewUtils.Z(null, listItemBase.descriptiveColorResId);
                    WidgetViewUtils.Z(listItemBase.summaryView, listItemBase.summaryColorResId);
                    // Both flags are read once and shared by the arrow and dropdown steps below,
                    // so they see the same high-text and overseas state.
                    boolean isHighTextOpen = HighTextManager.getInstance().isHighTextOpen(context);
                    boolean isOverSeas = FontCallbackAndHelpers.F();
                    View view2 = listItemBase.arrowView;
                    // Unlike the dynamic paths, the arrow is touched only when it is visible;
                    // globalTheme is checked later, after the tint id is chosen.
                    if (view2 != null && view2.getVisibility() == 0) {
                        Drawable drawable = WidgetUtils.O(context, listItemBase.arrowIconResId);
                        // Tint selection: with the device flag, high text and a new ROM, the
                        // high-text color wins; with the device flag alone, overseas picks
                        // 2131100469 and otherwise 2131100468; without the flag, 2131100466 is
                        // used. Example: flag true, high text false, overseas true gives
                        // 2131100469.
                        if (z3 && isHighTextOpen && z2) {
                            listItemBase.arrowTintResId = 2131100465;
                        } else if (z3) {
                            listItemBase.arrowTintResId = isOverSeas ? 2131100469 : 2131100468;
                        } else {
                            listItemBase.arrowTintResId = 2131100466;
                        }
                        // With globalTheme on, the tint id is still stored, but the drawable is
                        // shown as loaded, without a map recolor, tint or symbol wrapping.
                        if (!z) {
                            if (z3) {
                                // The map is reset so the arrow color resolved from the chosen
                                // tint id is its only entry; a null map skips the reset and is
                                // passed on as null.
                                if (hashMap != null) {
                                    hashMap.clear();
                                    hashMap.put("ARROW_RIGHT_NORMAL", Integer.valueOf(context.getResources().getColor(listItemBase.arrowTintResId)));
                                }
                                VectorPathColorUtils.f(drawable, hashMap, 0);
                                PritaDexHelper helper = PritaDexHelper.getInstance();
                                IconId iconId = IconId.VLISTITEM_ARROW;
                                IconColor iconColor = IconColor.ICON_G6;
                                SymbolRequest request = new SymbolRequest();
                                request.symbolId = 1074472;
                                request.iconId = iconId;
                                request.iconColor = iconColor;
                                request.fixedSize = true;
                                request.followSystemColor = true;
                                request.drawable = drawable;
                                Drawable symbolDrawable = (Drawable) helper.createSymbolDrawable(context, request, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                                // Only when high text is on does the symbol get an explicit color,
                                // taken from resource 2131100465; otherwise it keeps what
                                // createSymbolDrawable produced.
                                if (isHighTextOpen) {
                                    PritaDexHelper.getInstance().getClass();
                                    PritaDexHelper.setSymbolColor(0, context.getResources().getColor(2131100465), symbolDrawable);
                                }
                                listItemBase.arrowView.setImageDrawable(symbolDrawable);
                            } else {
                                // Without the device flag the arrow is tinted with SRC_IN from the
                                // chosen tint id before wrapping, and no high-text symbol color is
                                // applied afterwards.
                                Drawable tintDrawable = WidgetViewUtils.f0(drawable, ColorStateList.valueOf(WidgetUtils.F(context, listItemBase.arrowTintResId)), PorterDuff.Mode.SRC_IN);
                                PritaDexHelper helper2 = PritaDexHelper.getInstance();
                                IconId iconId2 = IconId.VLISTITEM_ARROW;
                                IconColor iconColor2 = IconColor.ICON_G6;
                                SymbolRequest request2 = new SymbolRequest();
                                request2.symbolId = 1074472;
                                request2.iconId = iconId2;
                                request2.iconColor = iconColor2;
                                request2.fixedSize = true;
                                request2.followSystemColor = true;
                                request2.drawable = tintDrawable;
                                listItemBase.arrowView.setImageDrawable((Drawable) helper2.createSymbolDrawable(context, request2, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem));
                            }
                        } else {
                            listItemBase.arrowView.setImageDrawable(drawable);
                        }
                    }
                    View view3 = listItemBase.dropdownMenuView;
                    if (view3 != null && view3.getVisibility() == 0) {
                        // The widget icon id is not checked for 0 here; a failing load ends up in
                        // the catch block below.
                        Drawable drawable2 = WidgetUtils.O(context, listItemBase.widgetIconResId);
                        // Unlike the arrow rule, high text with a new ROM selects 2131100465 even
                        // when the device flag is off; otherwise the device flag and overseas flag
                        // choose as they do for the arrow.
                        if (isHighTextOpen && z2) {
                            listItemBase.widgetTintResId = 2131100465;
                        } else if (z3) {
                            listItemBase.widgetTintResId = isOverSeas ? 2131100469 : 2131100468;
                        } else {
                            listItemBase.widgetTintResId = 2131100466;
                        }
                        if (!z) {
                            // The SRC_IN tint from the chosen tint id applies only without the
                            // device flag; with the flag the drawable is wrapped untinted and
                            // relies on the symbol helper.
                            if (!z3) {
                                drawable2 = WidgetViewUtils.f0(drawable2, ColorStateList.valueOf(WidgetUtils.F(context, listItemBase.widgetTintResId)), PorterDuff.Mode.SRC_IN);
                            }
                            PritaDexHelper helper3 = PritaDexHelper.getInstance();
                            IconId iconId3 = IconId.VDIALOG_LISTITEM_ICON;
                            IconColor iconColor3 = IconColor.ICON_G6;
                            SymbolRequest request3 = new SymbolRequest();
                            request3.symbolId = 1076252;
                            request3.iconId = iconId3;
                            request3.iconColor = iconColor3;
                            request3.fixedSize = true;
                            request3.followSystemColor = true;
                            request3.drawable = drawable2;
                            Drawable symbolDrawable2 = (Drawable) helper3.createSymbolDrawable(context, request3, listItemBase.useSymbolFont, listItemBase.symbolFollowSystem);
                            // As with the arrow, high text sets the symbol color from resource
                            // 2131100465 before the icon is shown.
                            if (isHighTextOpen) {
                                PritaDexHelper.getInstance().getClass();
                                PritaDexHelper.setSymbolColor(0, context.getResources().getColor(2131100465), symbolDrawable2);
                            }
                            listItemBase.dropdownMenuView.setImageDrawable(symbolDrawable2);
                        } else {
                            listItemBase.dropdownMenuView.setImageDrawable(drawable2);
                        }
                    }
                    return;
                } catch (Exception unused) {
                    // The failure is logged with a fixed tag and swallowed, so callers of the ROM
                    // callbacks never see the exception.
                    WidgetLogUtils.b("vlistitem_7.0.0.10", "setViewDefaultColor failed");
                    return;
                }
        }
    }
}
