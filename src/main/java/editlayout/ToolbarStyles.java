/*
 * Static helpers that pick dimension, color-resource, padding, text-size and animation values for
 * a VToolbar and its title, buttons and menu items, and apply some of them to views and drawables.
 * Most methods branch on the same few inputs: DeviceHelper.isDomesticVersion(), the toolbar's ROM
 * version, whether its responsive state's device is 2, its current theme resource id, its heading
 * level and its collapsed state. Most dimension getters return pixel sizes resolved through
 * ByteUtils.getDimensionPixelSize. The color resolvers instead return resource ids or hand back
 * the caller's color unchanged. The small style and position predicates near the end feed the
 * padding, tint and background builders above them, and the static marqueeSupported cache written
 * by configureTextEllipsize is the state the methods share.
 */
package editlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.widget.ToolbarMenuLayoutParams;
import androidx.appcompat.widget.ToolbarMenuView;
import androidx.appcompat.widget.VToolbarInternal;

import app.analytics.DeviceHelper;
import app.collapse.CollapseItem;
import app.collapse.CollapseUtils;
import common.CommonUtils;
import currentBean.Holder;
import app.grid.ResponsiveState;
import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.MotionUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ai.skillkit.client.ClientUtils;
import toolbar.FontLimitedTextView2;
import toolbar.MenuItemView;
import toolbar.ToolbarMenuItem;
import toolbar.ToolbarTitleView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only static members, so none of its methods needs an instance.
 */
public abstract class ToolbarStyles {
    public static boolean marqueeCheckDone;
    /**
     * Null until configureTextEllipsize first runs; after that it holds the result derived from
     * the reflective startMarquee lookup, so later calls skip the lookup.
     */
    public static Boolean marqueeSupported;
    public static Method startMarqueeMethod;

    /**
     * Returns two pixel sizes for the title, chosen by variant and ROM version. The domestic
     * branch checks device 2 first and then compares romVersion with 7.0, while the other branch
     * compares only with 16.0; for example, a non-domestic toolbar at ROM 15.5 takes the else
     * pair. Each call allocates a fresh array, so the caller may change it.
     */
    public static int[] getTitleDimensions(Context context, VToolbar toolbar) {
        boolean isHorizontal = toolbar.getResponsiveState().device == 2;
        float romVersion = toolbar.getRomVersion();
        if (DeviceHelper.isDomesticVersion()) {
            int[] result = new int[2];
            if (isHorizontal) {
                result[0] = ByteUtils.getDimensionPixelSize(context, 2131167070);
                result[1] = ByteUtils.getDimensionPixelSize(context, 2131167065);
            } else if (romVersion >= 7.0d) {
                result[0] = ByteUtils.getDimensionPixelSize(context, 2131166992);
                result[1] = ByteUtils.getDimensionPixelSize(context, 2131166975);
            } else {
                result[0] = ByteUtils.getDimensionPixelSize(context, 2131166992);
                result[1] = ByteUtils.getDimensionPixelSize(context, 2131166974);
            }
            return result;
        }
        int[] result2 = new int[2];
        if (romVersion >= 16.0f) {
            result2[0] = ByteUtils.getDimensionPixelSize(context, 2131166991);
            result2[1] = ByteUtils.getDimensionPixelSize(context, 2131166973);
        } else {
            result2[0] = ByteUtils.getDimensionPixelSize(context, 2131166990);
            result2[1] = ByteUtils.getDimensionPixelSize(context, 2131166972);
        }
        return result2;
    }

    /**
     * Returns three pixel sizes. Off the domestic path, the first two entries switch on romVersion
     * strictly above 15.0, so 15.0 itself keeps the older ids while 15.5 already takes the newer
     * ones. The third entry never depends on the version.
     */
    public static int[] getButtonDimensions(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int[] result = new int[3];
        if (DeviceHelper.isDomesticVersion()) {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131166983);
            result[1] = ByteUtils.getDimensionPixelSize(context, 2131166978);
            result[2] = ByteUtils.getDimensionPixelSize(context, 2131166980);
        } else {
            double romVersion = toolbar.getRomVersion();
            result[0] = ByteUtils.getDimensionPixelSize(context, romVersion > 15.0d ? 2131166982 : 2131166981);
            result[1] = ByteUtils.getDimensionPixelSize(context, romVersion > 15.0d ? 2131166977 : 2131166976);
            result[2] = ByteUtils.getDimensionPixelSize(context, 2131166979);
        }
        return result;
    }

    /**
     * Builds symmetric padding: right copies left and bottom copies top, so only two dimensions
     * are read per variant. Only the domestic variant lets device 2 change the horizontal value;
     * the vertical value depends on the variant alone.
     */
    public static Rect getButtonPadding(VToolbar toolbar) {
        Context context = toolbar.getContext();
        boolean isHorizontal = toolbar.getResponsiveState().device == 2;
        if (DeviceHelper.isDomesticVersion()) {
            Rect rect = new Rect();
            if (isHorizontal) {
                rect.left = ByteUtils.getDimensionPixelSize(context, 2131167069);
            } else {
                rect.left = ByteUtils.getDimensionPixelSize(context, 2131166987);
            }
            rect.right = rect.left;
            rect.top = ByteUtils.getDimensionPixelSize(context, 2131166989);
            rect.bottom = rect.top;
            return rect;
        }
        Rect rect2 = new Rect();
        rect2.left = ByteUtils.getDimensionPixelSize(context, 2131166986);
        rect2.right = rect2.left;
        rect2.top = ByteUtils.getDimensionPixelSize(context, 2131166988);
        rect2.bottom = rect2.top;
        return rect2;
    }

    /**
     * Same symmetric shape as getButtonPadding, and it reads the same top dimension per variant,
     * so menu and button vertical padding always match. Only the horizontal value differs.
     */
    public static Rect getMenuPadding(VToolbar toolbar) {
        Context context = toolbar.getContext();
        if (DeviceHelper.isDomesticVersion()) {
            Rect rect = new Rect();
            rect.left = ByteUtils.getDimensionPixelSize(context, 2131166900);
            rect.right = rect.left;
            rect.top = ByteUtils.getDimensionPixelSize(context, 2131166989);
            rect.bottom = rect.top;
            return rect;
        }
        Rect rect2 = new Rect();
        rect2.left = ByteUtils.getDimensionPixelSize(context, 2131166899);
        rect2.right = rect2.left;
        rect2.top = ByteUtils.getDimensionPixelSize(context, 2131166988);
        rect2.bottom = rect2.top;
        return rect2;
    }

    /**
     * Chooses item padding from the side code through isSideAligned. Codes 4, 5, 6 and any code
     * outside -1..6 pass the first test, while 0 to 3 fail it and pass the second. For -1 both
     * tests fail, so everywhere except the domestic pre-7.0 branch the Rect stays all zero.
     * Example: side 2 on a non-domestic toolbar skips the first branch and reads 2131167004,
     * 2131167006 and 2131167002. The domestic branch below ROM 7.0 ignores side entirely.
     */
    public static Rect getItemPadding(VToolbar toolbar, int side) {
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        Rect rect = new Rect();
        if (DeviceHelper.isDomesticVersion()) {
            if (romVersion >= 7.0f) {
                if (isSideAligned(side, false)) {
                    rect.left = ByteUtils.getDimensionPixelSize(context, 2131167011);
                    rect.right = rect.left;
                    rect.top = ByteUtils.getDimensionPixelSize(context, 2131167013);
                    rect.bottom = ByteUtils.getDimensionPixelSize(context, 2131167009);
                } else if (isSideAligned(side, true)) {
                    rect.left = ByteUtils.getDimensionPixelSize(context, 2131167005);
                    rect.right = rect.left;
                    rect.top = ByteUtils.getDimensionPixelSize(context, 2131167007);
                    rect.bottom = ByteUtils.getDimensionPixelSize(context, 2131167003);
                }
            } else {
                rect.left = ByteUtils.getDimensionPixelSize(context, 2131166999);
                rect.right = rect.left;
                rect.top = ByteUtils.getDimensionPixelSize(context, 2131167000);
                rect.bottom = ByteUtils.getDimensionPixelSize(context, 2131166998);
            }
        } else if (isSideAligned(side, false)) {
            rect.left = ByteUtils.getDimensionPixelSize(context, 2131167010);
            rect.right = rect.left;
            rect.top = ByteUtils.getDimensionPixelSize(context, 2131167012);
            rect.bottom = ByteUtils.getDimensionPixelSize(context, 2131167008);
        } else if (isSideAligned(side, true)) {
            rect.left = ByteUtils.getDimensionPixelSize(context, 2131167004);
            rect.right = rect.left;
            rect.top = ByteUtils.getDimensionPixelSize(context, 2131167006);
            rect.bottom = ByteUtils.getDimensionPixelSize(context, 2131167002);
        }
        return rect;
    }

    /**
     * Makes the view single-line and chooses between marquee and end-ellipsis truncation. Marquee
     * is used only when the cached flag reads true, the context passes isVersionAtLeast16 and the
     * toolbar's titleMarqueeEnabled is set. If any test fails, the view gets END truncation with a
     * zero fading edge.
     */
    public static void configureTextEllipsize(TextView view, VToolbar toolbar) {
        ViewUtils.setMaxLines(1, view);
        // The reflective lookup runs only while the cache is null. After the first call, its
        // Boolean result is reused by every later call, whatever toolbar is passed.
        if (marqueeSupported == null) {
            marqueeSupported = FontCallbackAndHelpers.r(TextView.class, "startMarquee", new Class[0]) == null;
        }
        if (!CommonUtils.asBoolean(marqueeSupported, false) || !ClientUtils.isVersionAtLeast16(toolbar.getContext())
                || !toolbar.titleMarqueeEnabled) {
            ViewUtils.setEllipsize(view, TextUtils.TruncateAt.END);
            ViewUtils.setSingleLine(view, true);
            view.setFadingEdgeLength(0);
            return;
        }
        ViewUtils.setEllipsize(view, TextUtils.TruncateAt.MARQUEE);
        ViewUtils.setSingleLine(view, true);
        // A repeat limit of -1 makes the marquee repeat indefinitely. The setter runs only when
        // the current value differs.
        if (view != null && view.getMarqueeRepeatLimit() != -1) {
            view.setMarqueeRepeatLimit(-1);
        }
        // The fading-edge length is compared with the variant's dimension and written only on a
        // mismatch, so repeated calls leave an already configured view untouched.
        int fadingEdgeLength = view.getFadingEdgeLength();
        Context context = toolbar.getContext();
        if (fadingEdgeLength != (DeviceHelper.isDomesticVersion() ? ByteUtils.getDimensionPixelSize(context, 2131166997)
                : ByteUtils.getDimensionPixelSize(context, 2131166996))) {
            Context toolbarContext = toolbar.getContext();
            view.setFadingEdgeLength(DeviceHelper.isDomesticVersion()
                    ? ByteUtils.getDimensionPixelSize(toolbarContext, 2131166997)
                    : ByteUtils.getDimensionPixelSize(toolbarContext, 2131166996));
        }
    }

    /**
     * Maps the toolbar's current theme to a color resource id, or returns color as given. When
     * isRomCompatible is false, each known theme gets one fixed id whatever the version. Otherwise
     * each theme tries isVersionAtLeast16, then not isVersionBelow15, and falls back to color.
     * Themes 2131886458 and 2131886459 always share a result, and an unknown theme returns color
     * in both branches. Example: compatible ROM, theme 2131886462, isVersionAtLeast16 false and
     * isVersionBelow15 true gives back color.
     */
    public static int resolveTextColor(VToolbar toolbar, int color) {
        int currentTheme = toolbar.getVToolbarCurThemeResId();
        float romVersion = toolbar.getRomVersion();
        Context context = toolbar.getContext();
        if (!ClientUtils.isRomCompatible(context)) {
            if (currentTheme == 2131886459 || currentTheme == 2131886458) {
                return 2131100662;
            }
            if (currentTheme == 2131886460) {
                return 2131100658;
            }
            if (currentTheme == 2131886462) {
                return 2131100670;
            }
            if (currentTheme == 2131886463) {
                return 2131100666;
            }
            return color;
        }
        if (currentTheme == 2131886459 || currentTheme == 2131886458) {
            return ClientUtils.isVersionAtLeast16(context) ? 2131100661 : !ClientUtils.isVersionBelow15(romVersion) ? 2131100660 : color;
        }
        if (currentTheme == 2131886460) {
            return ClientUtils.isVersionAtLeast16(context) ? 2131100657 : !ClientUtils.isVersionBelow15(romVersion) ? 2131100656 : color;
        }
        if (currentTheme != 2131886462) {
            // Nested ternary: theme 2131886463 follows the same three-step order, and any theme
            // other than the four handled here reaches the final color.
            return currentTheme == 2131886463 ? ClientUtils.isVersionAtLeast16(context) ? 2131100665 : !ClientUtils.isVersionBelow15(romVersion) ? 2131100664 : color : color;
        }
        if (ClientUtils.isVersionAtLeast16(context)) {
            return 2131100669;
        }
        return !ClientUtils.isVersionBelow15(romVersion) ? 2131100668 : color;
    }

    /**
     * Returns two pixel sizes for the start side, chosen only by variant. Neither ROM version nor
     * device affects the result.
     */
    public static int[] getStartSpacing(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int[] result = new int[2];
        if (DeviceHelper.isDomesticVersion()) {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131167023);
            result[1] = ByteUtils.getDimensionPixelSize(context, 2131167019);
        } else {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131167022);
            result[1] = ByteUtils.getDimensionPixelSize(context, 2131167018);
        }
        return result;
    }

    /**
     * Same shape as getStartSpacing, reading the end-side ids; again only the variant matters.
     */
    public static int[] getEndSpacing(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int[] result = new int[2];
        if (DeviceHelper.isDomesticVersion()) {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131167021);
            result[1] = ByteUtils.getDimensionPixelSize(context, 2131167017);
        } else {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131167020);
            result[1] = ByteUtils.getDimensionPixelSize(context, 2131167016);
        }
        return result;
    }

    /**
     * Replaces color with a theme-specific id only when all three checks hold: domestic variant,
     * DeviceHelper.isPhone() and ByteUtils.isNightMode(color). A failed check or a theme outside
     * the four listed returns color unchanged. resolveTitleColor routes its incompatible-ROM
     * result through here.
     */
    public static int resolveDarkColor(VToolbar toolbar, int color) {
        if (DeviceHelper.isDomesticVersion() && DeviceHelper.isPhone() && ByteUtils.isNightMode(color)) {
            if (toolbar.getVToolbarCurThemeResId() == 2131886459 || toolbar.getVToolbarCurThemeResId() == 2131886458) {
                return 2131100716;
            }
            if (toolbar.getVToolbarCurThemeResId() == 2131886460) {
                return 2131100715;
            }
            if (toolbar.getVToolbarCurThemeResId() == 2131886462) {
                return 2131100674;
            }
            if (toolbar.getVToolbarCurThemeResId() == 2131886463) {
                return 2131100673;
            }
        }
        return color;
    }

    /**
     * Picks a theme-specific id through a version ladder like resolveTextColor's, with an extra
     * split on isVosOrFuntouchAbove at version 16 and up. The middle step needs both
     * isRomCompatible and isVersionBelow15; if either fails, the last id is used, so a known theme
     * never resolves to color. The ladder always runs, but when the toolbar's darkMode flag is set
     * the incoming color is returned instead of the resolved id.
     */
    public static int resolveButtonTextColor(VToolbar toolbar, int color) {
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        boolean enabled = toolbar.darkMode;
        int resolved;
        if (toolbar.getVToolbarCurThemeResId() == 2131886459 || toolbar.getVToolbarCurThemeResId() == 2131886458) {
            if (ClientUtils.isVersionAtLeast16(context)) {
                resolved = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100701 : 2131100700;
            } else if (ClientUtils.isRomCompatible(context) && ClientUtils.isVersionBelow15(romVersion)) {
                resolved = 2131100698;
            } else {
                resolved = 2131100699;
            }
        } else if (toolbar.getVToolbarCurThemeResId() == 2131886460) {
            if (ClientUtils.isVersionAtLeast16(context)) {
                resolved = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100697 : 2131100696;
            } else if (ClientUtils.isRomCompatible(context) && ClientUtils.isVersionBelow15(romVersion)) {
                resolved = 2131100694;
            } else {
                resolved = 2131100695;
            }
        } else if (toolbar.getVToolbarCurThemeResId() == 2131886462) {
            if (ClientUtils.isVersionAtLeast16(context)) {
                resolved = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100709 : 2131100708;
            } else if (ClientUtils.isRomCompatible(context) && ClientUtils.isVersionBelow15(romVersion)) {
                resolved = 2131100706;
            } else {
                resolved = 2131100707;
            }
        } else if (toolbar.getVToolbarCurThemeResId() == 2131886463) {
            if (ClientUtils.isVersionAtLeast16(context)) {
                resolved = ClientUtils.isVosOrFuntouchAbove(context) ? 2131100705 : 2131100704;
            } else if (ClientUtils.isRomCompatible(context) && ClientUtils.isVersionBelow15(romVersion)) {
                resolved = 2131100702;
            } else {
                resolved = 2131100703;
            }
        } else {
            resolved = color;
        }
        return enabled ? color : resolved;
    }

    /**
     * Picks two text-size dimension ids, resolves them to pixels and applies the second as the
     * view's size. When autosizing applies, it also hands both over as preset sizes. With
     * FontCallbackAndHelpers.F(), the choice depends only on device 2. Otherwise collapsed state
     * decides, and device 2 at ROM 16 or above overrides that choice.
     */
    public static void applyTextOffsets(VToolbar toolbar, FontLimitedTextView2 fontView) {
        float[] sizes = new float[2];
        int[] resIds = new int[2];
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        if (FontCallbackAndHelpers.F()) {
            if (toolbar.getResponsiveState().device == 2) {
                resIds[0] = 2131167082;
                resIds[1] = 2131167082;
            } else {
                resIds[0] = 2131167097;
                resIds[1] = 2131167095;
            }
        } else {
            if (toolbar.isCollapsedState()) {
                resIds[0] = 2131166959;
                resIds[1] = 2131166959;
            } else {
                resIds[0] = 2131167096;
                resIds[1] = 2131167094;
            }
            if (toolbar.getResponsiveState().device == 2 && romVersion >= 16.0f) {
                resIds[0] = 2131167080;
                resIds[1] = 2131167078;
            }
        }
        sizes[0] = ByteUtils.getDimensionPixelSize(context, resIds[0]);
        sizes[1] = ByteUtils.getDimensionPixelSize(context, resIds[1]);
        // sizes[1] is always the size applied here, so where both ids match, the two preset
        // entries are equal as well.
        ViewUtils.applyTextSize(fontView, sizes[1]);
        if (ClientUtils.isVersionAtLeast16(context) && toolbar.autoSizeEnabled) {
            // A null toolbarSpec counts as allowing presets; otherwise its d flag decides.
            if (toolbar.toolbarSpec != null ? toolbar.toolbarSpec.d : true) {
                ViewUtils.applyPresetSizes(fontView, sizes);
            }
        }
    }

    /**
     * Same resolve-and-apply flow as applyTextOffsets, for the heading title, with a deeper tree:
     * variant, then device 2, then heading level 1, collapsed state and ROM thresholds of 7, 14,
     * 15 and 16. fontBoldEnabled only matters on some non-domestic paths at ROM 14 or above, where
     * it swaps between two ids. Example: non-domestic, not device 2, heading level 2, not
     * collapsed, ROM 15 and bold enabled reads 2131167093 for both entries.
     */
    public static void applyHeadingTextOffsets(VToolbar toolbar, ToolbarTitleView titleView, boolean fontBoldEnabled) {
        float[] sizes = new float[2];
        int[] resIds = new int[2];
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        boolean isHorizontal = toolbar.getResponsiveState().device == 2;
        if (DeviceHelper.isDomesticVersion()) {
            if (isHorizontal) {
                if (toolbar.getHeadingLevel() == 1) {
                    resIds[0] = 2131167057;
                    resIds[1] = 2131167055;
                } else {
                    resIds[0] = 2131167074;
                    resIds[1] = 2131167072;
                }
            } else if (toolbar.getHeadingLevel() == 1) {
                if (romVersion >= 7.0d) {
                    resIds[0] = 2131166942;
                    resIds[1] = 2131166942;
                } else {
                    resIds[0] = 2131166941;
                    resIds[1] = 2131166941;
                }
            } else if (romVersion >= 7.0d) {
                resIds[0] = 2131167089;
                resIds[1] = 2131167087;
            } else {
                resIds[0] = 2131167092;
                resIds[1] = 2131167092;
            }
        } else if (isHorizontal) {
            if (toolbar.getHeadingLevel() == 1) {
                if (romVersion >= 16.0d) {
                    resIds[0] = 2131167056;
                    resIds[1] = 2131167054;
                } else if (romVersion >= 15.0d) {
                    resIds[0] = 2131167060;
                    resIds[1] = 2131167060;
                } else if (romVersion >= 14.0f) {
                    resIds[0] = 2131167059;
                    resIds[1] = 2131167059;
                } else {
                    resIds[0] = 2131167058;
                    resIds[1] = 2131167058;
                }
            } else if (romVersion >= 16.0f) {
                resIds[0] = 2131167073;
                resIds[1] = 2131167071;
            } else if (romVersion >= 14.0f) {
                resIds[0] = fontBoldEnabled ? 2131167077 : 2131167076;
                resIds[1] = fontBoldEnabled ? 2131167077 : 2131167076;
            } else {
                resIds[0] = 2131167075;
                resIds[1] = 2131167075;
            }
        } else if (toolbar.getHeadingLevel() == 1) {
            if (romVersion >= 14.0f) {
                resIds[0] = 2131166939;
                resIds[1] = 2131166939;
            } else {
                resIds[0] = 2131166938;
                resIds[1] = 2131166938;
            }
        } else if (toolbar.isCollapsedState()) {
            if (romVersion >= 14.0f) {
                resIds[0] = fontBoldEnabled ? 2131166962 : 2131166961;
                resIds[1] = fontBoldEnabled ? 2131166962 : 2131166961;
            } else {
                resIds[0] = 2131166960;
                resIds[1] = 2131166960;
            }
        } else if (romVersion >= 16.0f) {
            resIds[0] = 2131167088;
            resIds[1] = 2131167086;
        } else if (romVersion >= 14.0f) {
            resIds[0] = fontBoldEnabled ? 2131167093 : 2131167091;
            resIds[1] = fontBoldEnabled ? 2131167093 : 2131167091;
        } else {
            resIds[0] = 2131167090;
            resIds[1] = 2131167090;
        }
        sizes[0] = ByteUtils.getDimensionPixelSize(context, resIds[0]);
        sizes[1] = ByteUtils.getDimensionPixelSize(context, resIds[1]);
        ViewUtils.applyTextSize(titleView, sizes[1]);
        if (ClientUtils.isVersionAtLeast16(context) && toolbar.autoSizeEnabled) {
            if (toolbar.toolbarSpec != null ? toolbar.toolbarSpec.d : true) {
                ViewUtils.applyPresetSizes(titleView, sizes);
            }
        }
    }

    /**
     * Resolve-and-apply flow for button text, like applyTextOffsets. Here the preset sizes depend
     * only on isVersionAtLeast16 and autoSizeEnabled; toolbarSpec is not consulted.
     */
    public static void applyButtonOffsets(VToolbar toolbar, FontLimitedTextView2 fontView) {
        float romVersion = toolbar.getRomVersion();
        Context context = toolbar.getContext();
        boolean enabled = toolbar.getResponsiveState().device == 2;
        float[] sizes = new float[2];
        int[] resIds = new int[2];
        if (DeviceHelper.isDomesticVersion()) {
            if (enabled) {
                resIds[0] = 2131167036;
                resIds[1] = 2131167035;
            } else if (romVersion >= 7.0d) {
                resIds[0] = 2131166858;
                resIds[1] = 2131166856;
            } else {
                resIds[0] = 2131166860;
                resIds[1] = 2131166860;
            }
        } else if (romVersion >= 16.0d) {
            resIds[0] = 2131166857;
            resIds[1] = 2131166855;
        } else {
            resIds[0] = 2131166859;
            resIds[1] = 2131166859;
        }
        sizes[0] = ByteUtils.getDimensionPixelSize(context, resIds[0]);
        sizes[1] = ByteUtils.getDimensionPixelSize(context, resIds[1]);
        ViewUtils.applyTextSize(fontView, sizes[1]);
        if (ClientUtils.isVersionAtLeast16(context) && toolbar.autoSizeEnabled) {
            ViewUtils.applyPresetSizes(fontView, sizes);
        }
    }

    /**
     * Sets the animation duration on a button view. The domestic variant uses 600 for device 2 and
     * 500 otherwise. The other variant uses 60 only for device 2 at ROM 16 or above, and 75 in
     * every other case.
     */
    public static void applyFadeDuration(VToolbar toolbar, FontLimitedTextView2 buttonView) {
        boolean enabled = toolbar.getResponsiveState().device == 2;
        if (DeviceHelper.isDomesticVersion()) {
            MotionUtils.setAnimDuration(buttonView, enabled ? 600 : 500);
        } else if (!enabled || toolbar.getRomVersion() < 16.0f) {
            MotionUtils.setAnimDuration(buttonView, 75);
        } else {
            MotionUtils.setAnimDuration(buttonView, 60);
        }
    }

    /**
     * Title counterpart of applyFadeDuration. The domestic variant always takes 400. Elsewhere,
     * device 2 gives 40 at ROM 16 and above, otherwise 60 when collapsed or 55 when expanded.
     * Other devices go through setAnimDurationAlt with 60 collapsed and 40 expanded.
     */
    public static void applyTextFadeDuration(TextView titleView, VToolbar toolbar) {
        if (DeviceHelper.isDomesticVersion()) {
            MotionUtils.setAnimDuration(titleView, 400);
            return;
        }
        if (toolbar.getResponsiveState().device == 2) {
            if (toolbar.getRomVersion() >= 16.0f) {
                MotionUtils.setAnimDuration(titleView, 40);
                return;
            } else if (toolbar.isCollapsedState()) {
                MotionUtils.setAnimDuration(titleView, 60);
                return;
            } else {
                MotionUtils.setAnimDuration(titleView, 55);
                return;
            }
        }
        if (toolbar.isCollapsedState()) {
            MotionUtils.setAnimDurationAlt(titleView, 60);
        } else {
            MotionUtils.setAnimDurationAlt(titleView, 40);
        }
    }

    /**
     * Returns a title color resource id. When isRomCompatible is false, each known theme gets a
     * fixed id and the result goes through resolveDarkColor, which may swap it again; an unknown
     * theme passes the original color into that check. On a compatible ROM each theme walks
     * isVersionAtLeast16, then isVersionBelow15, then a third id, so a known theme never keeps the
     * input color, and resolveDarkColor is not applied.
     */
    public static int resolveTitleColor(VToolbar toolbar, int color) {
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        boolean darkMode = toolbar.darkMode;
        int currentTheme = toolbar.getVToolbarCurThemeResId();
        if (!ClientUtils.isRomCompatible(context)) {
            if (currentTheme != 2131886459 && currentTheme != 2131886458) {
                if (currentTheme == 2131886460) {
                    color = 2131100714;
                } else if (currentTheme == 2131886462) {
                    color = 2131100728;
                } else if (currentTheme == 2131886463) {
                    color = 2131100724;
                }
            } else {
                color = 2131100720;
            }
            return resolveDarkColor(toolbar, color);
        }
        if (currentTheme != 2131886459 && currentTheme != 2131886458) {
            if (currentTheme == 2131886460) {
                if (ClientUtils.isVersionAtLeast16(context)) {
                    color = 2131100713;
                } else if (ClientUtils.isVersionBelow15(romVersion)) {
                    color = 2131100711;
                } else {
                    color = 2131100712;
                }
            } else if (currentTheme == 2131886462) {
                if (ClientUtils.isVersionAtLeast16(context)) {
                    color = 2131100727;
                } else if (ClientUtils.isVersionBelow15(romVersion)) {
                    color = 2131100725;
                } else {
                    color = 2131100726;
                }
            } else if (currentTheme == 2131886463) {
                if (ClientUtils.isVersionAtLeast16(context)) {
                    color = 2131100723;
                } else if (ClientUtils.isVersionBelow15(romVersion)) {
                    color = 2131100721;
                } else {
                    color = 2131100722;
                }
            }
        } else if (ClientUtils.isVersionAtLeast16(context)) {
            color = 2131100719;
        } else if (ClientUtils.isVersionBelow15(romVersion)) {
            color = 2131100717;
        } else {
            color = 2131100718;
        }
        // With darkMode set, the chosen id becomes an argument to the named global color lookup,
        // and that lookup's result is returned. Without darkMode, the id is returned directly.
        if (darkMode) {
            return ResourceUtils.getGlobalColorRes(context, color, darkMode, "window_Title_Color_light", "color", "vivo");
        }
        return color;
    }

    /**
     * Returns two pixel values, each a dimension plus CommonUtilsAliases.s(context, 0.0f). Index 0
     * depends on the variant only. Index 1 switches on collapsed state, and in the domestic
     * variant device 2 replaces that choice with a single id whatever the state.
     */
    public static int[] getContentInsets(VToolbar toolbar) {
        Context context = toolbar.getContext();
        boolean isSmallLayout = toolbar.isCollapsedState();
        boolean isHorizontal = toolbar.getResponsiveState().device == 2;
        int[] result = new int[2];
        if (DeviceHelper.isDomesticVersion()) {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131166954) + CommonUtilsAliases.s(context, 0.0f);
            int startMargin = ByteUtils.getDimensionPixelSize(context, isSmallLayout ? 2131166950 : 2131166952);
            int startMargin2 = isHorizontal ? ByteUtils.getDimensionPixelSize(context, 2131167063) : startMargin;
            result[1] = startMargin2 + CommonUtilsAliases.s(context, 0.0f);
        } else {
            result[0] = ByteUtils.getDimensionPixelSize(context, 2131166953) + CommonUtilsAliases.s(context, 0.0f);
            int startMargin3 = ByteUtils.getDimensionPixelSize(context, isSmallLayout ? 2131166949 : 2131166951);
            result[1] = startMargin3 + CommonUtilsAliases.s(context, 0.0f);
        }
        return result;
    }

    /**
     * Sets the save-from-parent flag on a container, never on view itself. When the direct parent
     * is a VToolbarInternal or a ToolbarMenuView, the flag goes to the view held in holder.first or
     * holder.second instead. A null view does nothing.
     */
    public static void updateSaveFromParent(Holder holder, View view, boolean enabled) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof VToolbarInternal) {
            // The cast needs holder.first.value to be a ViewParent or null; null then does nothing
            // in applySaveFromParent. The same holds for holder.second.value below.
            applySaveFromParent((ViewParent) holder.first.value, enabled);
            return;
        }
        if (parent instanceof ToolbarMenuView) {
            applySaveFromParent((ViewParent) holder.second.value, enabled);
            return;
        }
        applySaveFromParent(view.getParent(), enabled);
    }

    /**
     * Accepts any object and acts only on a View, so a null parent or a non-View ViewParent passes
     * through silently. The flag is written only when it differs from the current value.
     */
    public static void applySaveFromParent(Object obj, boolean enabled) {
        if (obj instanceof View) {
            View view = (View) obj;
            if (view.isSaveFromParentEnabled() != enabled) {
                view.setSaveFromParentEnabled(enabled);
            }
        }
    }

    /**
     * True when view's direct parent is parent and the view is not GONE (8); an INVISIBLE view
     * still counts. isChildOf below is the variant that ignores visibility.
     */
    public static boolean isViewAttachedTo(ViewParent parent, View view) {
        return view != null && view.getParent() == parent && view.getVisibility() != 8;
    }

    /** Whether parent is the direct parent of child, whatever the child's visibility. */
    public static boolean isChildOf(ViewParent parent, View child) {
        return child != null && child.getParent() == parent;
    }

    /**
     * Mutates the drawable first, so the tint and color changes stay on this instance rather than
     * on state shared with other drawables from the same source. Filled styles (3 and 6) clear the
     * stroke and fill with colors. Outlined styles (2 and 5) use a transparent fill with a stroke
     * in colors. Any other style only gets the SRC_IN tint mode.
     */
    public static void applyBackgroundTint(Context context, GradientDrawable drawable, int leftButtonStyle, ColorStateList colors) {
        if (drawable != null) {
            drawable.mutate();
            drawable.setTintMode(PorterDuff.Mode.SRC_IN);
            if (isFilledStyle(leftButtonStyle)) {
                drawable.setStroke(0, 0);
                drawable.setColor(colors);
            } else if (isOutlinedStyle(leftButtonStyle)) {
                drawable.setColor(0);
                drawable.setStroke(ByteUtils.getDimensionPixelSize(context, 2131167001), colors);
            }
        }
    }

    /**
     * Copies the list into a float array of the same length, passing each element through
     * CommonUtils.asFloat with 0.0f as the fallback. An empty list gives an empty array, and a
     * null list throws on size().
     */
    public static float[] toFloatArray(ArrayList sizeList) {
        int size = sizeList.size();
        float[] result = new float[size];
        for (int index = 0; index < size; index++) {
            result[index] = CommonUtils.asFloat(sizeList.get(index), 0.0f);
        }
        return result;
    }

    /**
     * Replays the toolbar's current collapse progress on one menu item. A percent of -9999.0f or a
     * state of -1 is treated as unset, and either one skips the update; null arguments also do
     * nothing.
     */
    public static void syncCollapsingState(MenuItemView menuItemView, VToolbar toolbar) {
        if (menuItemView == null || toolbar == null) {
            return;
        }
        float percent = toolbar.getCollapsingPercent();
        int state = toolbar.getCollapseState();
        if (percent == -9999.0f || state == -1) {
            return;
        }
        CollapseUtils.collapseView(menuItemView, toolbar.getCollapsingPercent(), toolbar.getCollapseState());
    }

    /**
     * Builds a state list with the base color in the first and last slots and a derived tint in
     * the three middle ones. Mode 0 scales alpha by 0.3 through withAlphaRatio, mode 1 lightens
     * toward white, and mode -1 keeps 30% of each channel with truncation. Any other mode uses
     * color itself for every slot.
     */
    public static ColorStateList createTintStateList(int color, int mode) {
        int tint;
        if (mode == 0) {
            tint = ViewUtils.withAlphaRatio(color, 0.3f);
        } else if (mode == 1) {
            // Blend 70% of the color with 30% white
            float red = Color.red(color) * 0.7f;
            // Color.red(-1) is 255, so a red of 100 gives 70 + 76.5 = 146.5, which Math.round
            // turns into 147. Alpha is kept from the input.
            float blendedRed = Color.red(-1) * 0.3f + red;
            float green = Color.green(color) * 0.7f;
            float blendedGreen = Color.green(-1) * 0.3f + green;
            float blue = Color.blue(color) * 0.7f;
            float blendedBlue = Color.blue(-1) * 0.3f + blue;
            tint = Color.argb(Color.alpha(color), Math.round(blendedRed), Math.round(blendedGreen), Math.round(blendedBlue));
        } else if (mode == -1) {
            // Example: red 200 gives (int) 60.0 = 60, and red 1 gives (int) 0.3 = 0. Alpha is
            // copied unchanged.
            tint = Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.3f), (int) (Color.green(color) * 0.3f),
                    (int) (0.3f * Color.blue(color)));
        } else {
            tint = color;
        }
        return ViewUtils.createStateColorList(color, tint, tint, tint, color);
    }

    /**
     * Returns a copy of the bounds, so changing the result never moves the drawable. A null
     * drawable gives an empty Rect at 0,0.
     */
    public static Rect getDrawableBounds(Drawable drawable) {
        Rect rect = new Rect();
        if (drawable == null) {
            return rect;
        }
        rect.set(drawable.getBounds());
        return rect;
    }

    /**
     * Returns width and height: a BitmapDrawable uses its minimum size, other drawables their
     * intrinsic size. If either value is zero or negative (the platform reports -1 for drawables
     * without an intrinsic size), both entries are replaced by the bounds' size, which can itself
     * be zero. A null drawable gives {0, 0}.
     */
    public static int[] getDrawableSize(Drawable drawable) {
        int[] result = new int[2];
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                result[0] = drawable.getMinimumWidth();
                result[1] = drawable.getMinimumHeight();
            } else {
                result[0] = drawable.getIntrinsicWidth();
                result[1] = drawable.getIntrinsicHeight();
            }
            if (result[0] <= 0 || result[1] <= 0) {
                Rect bounds = drawable.getBounds();
                if (bounds != null) {
                    result[0] = bounds.width();
                    result[1] = bounds.height();
                }
            }
        }
        return result;
    }

    /**
     * When enabled, resolves the named color through ResourceUtils with -1 as its first argument.
     * A resolved value of 0 is treated as not found and falls back to the theme default, the same
     * result as passing enabled false.
     */
    public static int getDefaultTextColor(Context context, boolean enabled) {
        if (!enabled) {
            return ThemeUtils.getDefaultColor(context);
        }
        int colorRes = ResourceUtils.getNamedColorRes(-1, context, "title_btn_text_defualt_normal_light", true);
        int color = ByteUtils.resolveColor(context, colorRes);
        return color == 0 ? ThemeUtils.getDefaultColor(context) : color;
    }

    /**
     * Returns the full font-metrics height, bottom minus top, only for a TextView when both
     * isVersionAtLeast16 and ByteUtils.isLargeFont hold. Every other case returns 0.0f.
     */
    public static float getTextLineHeight(VToolbar toolbar, View view) {
        if (!(view instanceof TextView)) {
            return 0.0f;
        }
        Context context = toolbar.getContext();
        if (ClientUtils.isVersionAtLeast16(context) && ByteUtils.isLargeFont(context)) {
            Paint.FontMetrics fm = ((TextView) view).getPaint().getFontMetrics();
            return fm.bottom - fm.top;
        }
        return 0.0f;
    }

    /**
     * Maps heading codes 48 through 61 to fixed offsets; in every pair the domestic value is
     * exactly 2 below the other, for example 55 gives 12 or 14. The steps are uneven: 58 gives 20
     * or 22, while 59 jumps to 74 or 76. Any code outside the range returns Integer.MIN_VALUE as a
     * no-match marker that callers need to test before using the value.
     */
    public static int getHeadingOffset(int headingCode) {
        if (headingCode == 48) {
            if (DeviceHelper.isDomesticVersion()) {
                return -10;
            }
            return -8;
        }
        if (headingCode == 49) {
            if (DeviceHelper.isDomesticVersion()) {
                return -6;
            }
            return -4;
        }
        if (headingCode == 50) {
            if (DeviceHelper.isDomesticVersion()) {
                return -2;
            }
            return 0;
        }
        if (headingCode == 51) {
            if (DeviceHelper.isDomesticVersion()) {
                return 0;
            }
            return 2;
        }
        if (headingCode == 52) {
            if (DeviceHelper.isDomesticVersion()) {
                return 2;
            }
            return 4;
        }
        if (headingCode == 53) {
            if (DeviceHelper.isDomesticVersion()) {
                return 4;
            }
            return 6;
        }
        if (headingCode == 54) {
            if (DeviceHelper.isDomesticVersion()) {
                return 6;
            }
            return 8;
        }
        if (headingCode == 55) {
            if (DeviceHelper.isDomesticVersion()) {
                return 12;
            }
            return 14;
        }
        if (headingCode == 56) {
            if (DeviceHelper.isDomesticVersion()) {
                return 14;
            }
            return 16;
        }
        if (headingCode == 57) {
            if (DeviceHelper.isDomesticVersion()) {
                return 17;
            }
            return 19;
        }
        if (headingCode == 58) {
            if (DeviceHelper.isDomesticVersion()) {
                return 20;
            }
            return 22;
        }
        if (headingCode == 59) {
            if (DeviceHelper.isDomesticVersion()) {
                return 74;
            }
            return 76;
        }
        if (headingCode == 60) {
            if (DeviceHelper.isDomesticVersion()) {
                return 100;
            }
            return 102;
        }
        if (headingCode == 61) {
            if (DeviceHelper.isDomesticVersion()) {
                return 202;
            }
            return 204;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The tag under R.id.myui_collapse takes precedence over the item held in
     * ToolbarMenuLayoutParams layout params. A null view, a missing tag and a null item all give
     * null.
     */
    public static ToolbarMenuItem getItemInfo(View view) {
        if (view == null) {
            return null;
        }
        Object itemTag = view.getTag(R.id.myui_collapse);
        if (itemTag instanceof ToolbarMenuItem) {
            return (ToolbarMenuItem) itemTag;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ToolbarMenuLayoutParams) {
            ToolbarMenuItem item = ((ToolbarMenuLayoutParams) layoutParams).b;
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Searches the live children first and returns the first one whose item, found through
     * getItemInfo, has itemId. Only when none matches does it scan getStoreViews() in order. A
     * child match therefore wins over a stored item with the same id, and no match anywhere
     * returns null.
     */
    public static ToolbarMenuItem findItemInfo(ToolbarMenuView groupView, int itemId) {
        ToolbarMenuItem item;
        int index = 0;
        // Look among the visible children first, then among the stored views
        while (true) {
            // Running off the end leaves item null, which sends the search on to the stored views.
            if (index >= groupView.getChildCount()) {
                item = null;
                break;
            }
            item = getItemInfo(groupView.getChildAt(index));
            if (item != null && item.itemId == itemId) {
                break;
            }
            index++;
        }
        if (item == null) {
            List<ToolbarMenuItem> storeViews = groupView.getStoreViews();
            for (int storeIndex = 0; storeIndex < storeViews.size(); storeIndex++) {
                ToolbarMenuItem storedItem = storeViews.get(storeIndex);
                if (storedItem.itemId == itemId) {
                    return storedItem;
                }
            }
        }
        return item;
    }

    /**
     * With F(), the corner radius is CommonUtilsAliases.s(context, 100.0f); otherwise
     * ThemeUtils.computeCornerRadius decides. setSize(-1, -1) leaves the drawable without an
     * intrinsic size, so it follows its bounds. Outlined styles (2 and 5) get only a stroke of
     * stateList; every other style, filled or not, is filled with stateList.
     */
    public static GradientDrawable createRoundBackground(Context context, int style, ColorStateList stateList) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(FontCallbackAndHelpers.F() ? CommonUtilsAliases.s(context, 100.0f) : ThemeUtils.computeCornerRadius(context, true, 102, 3));
        background.setSize(-1, -1);
        if (isOutlinedStyle(style)) {
            background.setStroke(ByteUtils.getDimensionPixelSize(context, 2131167001), stateList);
            return background;
        }
        background.setColor(stateList);
        return background;
    }

    /**
     * Like getDefaultTextColor, but the color lookup receives the id of a named global color as
     * its first argument, and a resolved 0 is returned as is rather than replaced by the default.
     */
    public static int getTitleButtonTextColor(Context context, boolean enabled) {
        if (enabled) {
            return ByteUtils.resolveColor(context, ResourceUtils.getNamedColorRes(ResourceUtils.findResourceId(context, "window_Title_Color_light", "color", "vivo"), context, "title_btn_text_defualt_normal_light", true));
        }
        return ThemeUtils.getDefaultColor(context);
    }

    public static boolean shouldShowBackIcon(VToolbar toolbar) {
        return toolbar.hasBackButton && !toolbar.darkMode && ClientUtils.isVersionAtLeast15(toolbar.getContext());
    }

    /**
     * Classifies position codes: -1 matches neither side, 0 to 3 match only left = true, 4 to 6
     * match only left = false, and any other code matches both. Example: 7 returns true for either
     * argument, which is why getItemPadding takes its first branch for it.
     */
    public static boolean isSideAligned(int position, boolean left) {
        if (position == -1) {
            return false;
        }
        if (position != 4 && position != 5 && position != 6) {
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                return left;
            }
            return true;
        }
        return !left;
    }

    /**
     * getHitRect reports the view's frame in its parent's coordinates, so the event's x and y must
     * be in that same space, as for an event delivered to the parent. Coordinates are rounded to
     * the nearest pixel, and Rect.contains excludes the right and bottom edges.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains(Math.round(event.getX()), Math.round(event.getY()));
    }

    /**
     * The isSideAligned test passes for 1 and 2 anyway, so the result is true for 1 or 2 and false
     * for every other value.
     */
    public static boolean isMiddleState(int i) {
        if (!isSideAligned(i, true)) {
            return false;
        }
        return i == 1 || i == 2;
    }

    /**
     * Codes 2, 3, 5 and 6 are exactly the union of the outlined codes (2, 5) and the filled codes
     * (3, 6) below.
     */
    public static boolean isLargeState(int i) {
        return i == 5 || i == 6 || i == 2 || i == 3;
    }

    /**
     * True only for 3 and 6, disjoint from isOutlinedStyle's 2 and 5, so a style code is never
     * both filled and outlined and applyBackgroundTint's two branches exclude each other.
     */
    public static boolean isFilledStyle(int i) {
        if (i != 6) {
            return i == 3;
        }
        return true;
    }

    public static boolean isOutlinedStyle(int i) {
        if (i != 5) {
            return i == 2;
        }
        return true;
    }

    /**
     * A null toolbar does nothing. Otherwise the toolbar's followSystemColor flag and material UI
     * mode are forwarded, together with the callback, to ThemeUtils.applyRomIconColor.
     */
    public static void applyIconColorRom(Context context, VToolbar toolbar, VThemeIconUtils.ISystemColorRom14 colorRom14) {
        if (toolbar == null) {
            return;
        }
        ThemeUtils.applyRomIconColor(context, toolbar.followSystemColor, colorRom14, toolbar.getMaterialUIMode());
    }

    /**
     * Returns a pixel height. The domestic variant uses a 7.0 ROM threshold and ignores the state.
     * Otherwise a null state counts as not device 2, and isVersionBelow15 picks between two ids on
     * each side.
     */
    public static int getToolbarHeight(Context context, ResponsiveState responsiveState, float romVersion) {
        int resId;
        if (DeviceHelper.isDomesticVersion()) {
            resId = romVersion >= 7.0f ? 2131166946 : 2131166945;
        } else {
            resId = (responsiveState == null || responsiveState.device != 2) ? ClientUtils.isVersionBelow15(romVersion) ? 2131166943 : 2131166944 : ClientUtils.isVersionBelow15(romVersion) ? 2131167061 : 2131167062;
        }
        return ByteUtils.getDimensionPixelSize(context, resId);
    }

    /**
     * Reads two dimensions, with F() selecting the alternative pair, and gives the collapse item
     * each one as a two-entry array with both entries equal. The first becomes the end sizes and
     * the second the target sizes. applyCornerRadiusB fills the start and base sizes the same way,
     * so together the two calls set all four.
     */
    public static void applyCornerRadiusA(VToolbar toolbar, CollapseItem collapseItem) {
        float[] cornerRadii = new float[2];
        Context context = toolbar.getContext();
        if (FontCallbackAndHelpers.F()) {
            cornerRadii[0] = ByteUtils.getDimensionPixelSize(context, 2131166912);
            cornerRadii[1] = ByteUtils.getDimensionPixelSize(context, 2131166864);
        } else {
            cornerRadii[0] = ByteUtils.getDimensionPixelSize(context, 2131166911);
            cornerRadii[1] = ByteUtils.getDimensionPixelSize(context, 2131166863);
        }
        collapseItem.setEndSizes(new float[]{cornerRadii[0], cornerRadii[0]});
        collapseItem.setTargetSizes(new float[]{cornerRadii[1], cornerRadii[1]});
    }

    public static void applyCornerRadiusB(VToolbar toolbar, CollapseItem collapseItem) {
        float[] cornerRadii = new float[2];
        Context context = toolbar.getContext();
        if (FontCallbackAndHelpers.F()) {
            cornerRadii[0] = ByteUtils.getDimensionPixelSize(context, 2131166914);
            cornerRadii[1] = ByteUtils.getDimensionPixelSize(context, 2131166862);
        } else {
            cornerRadii[0] = ByteUtils.getDimensionPixelSize(context, 2131166913);
            cornerRadii[1] = ByteUtils.getDimensionPixelSize(context, 2131166861);
        }
        collapseItem.setStartSizes(new float[]{cornerRadii[0], cornerRadii[0]});
        collapseItem.setBaseSizes(new float[]{cornerRadii[1], cornerRadii[1]});
    }

    /**
     * True only for heading level 1 with a title, a non-null responsive state whose device is not
     * 2, isEmphasized false and isVersionAtLeast16 false. A null state gives false.
     */
    public static boolean shouldShowCenterTitle(VToolbar toolbar, boolean hasTitle, boolean isEmphasized) {
        if (toolbar.getHeadingLevel() != 1 || !hasTitle) {
            return false;
        }
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        if (responsiveState != null && responsiveState.device != 2) {
            if (isEmphasized) {
                return false;
            }
            return !ClientUtils.isVersionAtLeast16(toolbar.getContext());
        }
        return false;
    }

    /**
     * At version 16 and up, F() lowers every level by one, and the subtitle level is set as well.
     * In the other two branches the subtitle level is left as it was. Below 16, device 2 always
     * uses 6, and other devices use 5 only when app.util3.CommonUtils.isDensityAndFontLarge holds.
     */
    public static void applyFontScaleLevels(VToolbar toolbar, VEditLayout editLayout) {
        if (ClientUtils.isVersionAtLeast16(toolbar.getContext())) {
            editLayout.setFontScaleLevel_CenterTitle(FontCallbackAndHelpers.F() ? 3 : 4);
            editLayout.setFontScaleLevel_CenterSubTitle(FontCallbackAndHelpers.F() ? 3 : 4);
            editLayout.setFontScaleLevel_LeftButton(FontCallbackAndHelpers.F() ? 4 : 5);
            editLayout.setFontScaleLevel_RightButton(FontCallbackAndHelpers.F() ? 4 : 5);
        } else if (toolbar.getResponsiveState().device == 2) {
            editLayout.setFontScaleLevel_CenterTitle(6);
            editLayout.setFontScaleLevel_LeftButton(6);
            editLayout.setFontScaleLevel_RightButton(6);
        } else {
            toolbar.getRomVersion();
            if (app.util3.CommonUtils.isDensityAndFontLarge(toolbar.getContext())) {
                editLayout.setFontScaleLevel_CenterTitle(5);
                editLayout.setFontScaleLevel_LeftButton(5);
                editLayout.setFontScaleLevel_RightButton(5);
            } else {
                editLayout.setFontScaleLevel_CenterTitle(6);
                editLayout.setFontScaleLevel_LeftButton(6);
                editLayout.setFontScaleLevel_RightButton(6);
            }
        }
    }

    /**
     * The domestic variant picks by ROM 7.0, then by isVosAboveVersion 5.0, and ignores enabled.
     * Only the other variant reads enabled, to choose between its two ids.
     */
    public static int getSubtitleTopOffset(VToolbar toolbar, boolean enabled) {
        Context context = toolbar.getContext();
        float romVersion = toolbar.getRomVersion();
        if (DeviceHelper.isDomesticVersion()) {
            return ByteUtils.getDimensionPixelSize(context, romVersion >= 7.0d ? 2131166971 : ClientUtils.isVosAboveVersion(context, 5.0f) ? 2131166970 : 2131166969);
        }
        return ByteUtils.getDimensionPixelSize(context, enabled ? 2131166967 : 2131166968);
    }

    /**
     * Returns a dimension resource id, not pixels, so the caller has to resolve it. Off the
     * domestic path responsiveState is dereferenced and must not be null. There, device 2 splits
     * on ROM 16, and otherwise isDynamicMarginEnabled picks between two ids.
     */
    public static int getBackButtonTopMargin(float romVersion, ResponsiveState responsiveState, boolean isDynamicMarginEnabled) {
        if (DeviceHelper.isDomesticVersion()) {
            return 2131166958;
        }
        if (responsiveState.device == 2) {
            return romVersion >= 16.0f ? 2131167068 : 2131167067;
        }
        if (isDynamicMarginEnabled) {
            return 2131166957;
        }
        return 2131166985;
    }

    /**
     * Returns 0 whenever isDynamicMarginEnabled is false, before reading anything from the
     * toolbar. The domestic variant chooses by device 2 only. Elsewhere ids are shared across
     * paths: 2131167052 serves device 2 at ROM 16 and above for every heading level, and
     * 2131166935 is the pre-14 value both for device 2 with a heading level other than 2 and for
     * other devices at heading level 1.
     */
    public static int getTitleMarginTop(VToolbar toolbar, boolean isDynamicMarginEnabled) {
        int resId;
        int resId2;
        if (!isDynamicMarginEnabled) {
            return 0;
        }
        boolean isHorizontal = toolbar.getResponsiveState().device == 2;
        float romVersion = toolbar.getRomVersion();
        Context context = toolbar.getContext();
        if (DeviceHelper.isDomesticVersion()) {
            if (isHorizontal) {
                resId2 = 2131167053;
            } else {
                resId2 = 2131167085;
            }
            return ByteUtils.getDimensionPixelSize(context, resId2);
        }
        if (isHorizontal) {
            if (toolbar.getHeadingLevel() == 2) {
                if (romVersion >= 16.0f) {
                    resId = 2131167052;
                } else {
                    resId = 2131167084;
                }
            } else if (romVersion >= 16.0f) {
                resId = 2131167052;
            } else if (romVersion >= 14.0f) {
                resId = 2131167051;
            } else {
                resId = 2131166935;
            }
        } else if (toolbar.getHeadingLevel() == 1) {
            if (romVersion >= 16.0f) {
                resId = 2131166937;
            } else if (romVersion >= 14.0f) {
                resId = 2131166936;
            } else {
                resId = 2131166935;
            }
        } else {
            resId = 2131167084;
        }
        return ByteUtils.getDimensionPixelSize(context, resId);
    }

    /**
     * True only when FontCallbackAndHelpers.F() is false and the device is not 2, where a null
     * state counts as not 2. With widthHint 1 the result is romVersion at most 4.5. For any other
     * widthHint, showEmphasis must be false and romVersion below 14, and the last clause then
     * rejects only the range from 11 up to just under 13.
     */
    public static boolean shouldShowCompactTitle(float romVersion, int widthHint, boolean showEmphasis, ResponsiveState responsiveState) {
        // Example: F() false, device not 2, widthHint 2 and showEmphasis false give false at ROM
        // 12 but true at ROM 13.2 and at ROM 10.
        return !FontCallbackAndHelpers.F() && (responsiveState == null || responsiveState.device != 2) && (widthHint == 1 ? !(romVersion > 4.5f)
                : !showEmphasis && !(romVersion >= 14.0f) && (romVersion <= 13.5f && romVersion >= 13.0f || !(11.0d <= romVersion) || !(romVersion < 13.0f)));
    }

}
