/*
 * Static helpers that pick popup colors, corner radius, shadow values, row paddings and margins,
 * vertical padding and theme resources from screen size, dark mode and display info. The class
 * also provides a reflective desktop-mode probe and a reflective shadow setup. Most choices branch
 * on isLargeScreen, which uses a lower size threshold on compact devices. The shadow setup caches
 * its reflected methods in static fields shared by all callers.
 */
package app.menu;

import android.content.Context;
import android.view.View;

import app.grid.ResponsiveState;

import androidx.preference.LogHelper;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.GridUtils;
import com.torviria.core.utils.LogUtils2;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.lang.reflect.Method;

public abstract class PopupUtils {
    public static boolean animationEnabled;
    public static boolean customDesktopMode;
    public static boolean largeScreen;
    public static boolean darkMode;
    // Support checks run once; the results are cached here.
    public static boolean springChecked;
    public static boolean springSupported;
    public static boolean liquidSupportChecked;
    public static boolean liquidSupported;

    public static Method lightSourceGeometryMethod;
    public static Method lightSourceAlphaMethod;

    /**
     * Large screens in light mode get their own background color, while dark mode or a smaller
     * screen uses the other one.
     */
    public static int getBackgroundColor(Context context, float screenSizeDp, boolean isDarkModeOn) {

        return ByteUtils.getColor(context,  isLargeScreen(screenSizeDp) && !isDarkModeOn ? 2131100498 : 2131100499);
    }

    public static int getCornerRadius(Context context, float screenSizeDp) {
        // Large screens get a 76 dp corner radius and others 69 dp, converted to pixels.
        return CommonUtils.dpToPx(context, !isLargeScreen(screenSizeDp)? 69.0f : 76.0f);
    }

    public static int getDividerColor(Context context, float screenSizeDp, boolean isDarkModeOn) {
        return ByteUtils.getColor(context, isLargeScreen(screenSizeDp) && !isDarkModeOn ? 2131100496 : 2131100495);
    }

    /**
     * The second value is 0.2 on large screens and 0.13 otherwise, and the first is always 0.
     * setPopupShadow scales both by the shadow size and passes them to setLightSourceAlpha.
     */
    public static float[] getShadowOffsets(float f) {
        float[] fArr = new float[2];
        if (isLargeScreen(f)) {
            fArr[0] = 0.0f;
            fArr[1] = 0.2f;
        } else {
            fArr[0] = 0.0f;
            fArr[1] = 0.13f;
        }

        return fArr;
    }


    public static int getTextColor(Context context, boolean isDarkModeOn) {
        return ByteUtils.getColor(context, isDarkModeOn ? 2131100495 : 2131100505);
    }


    public static boolean isCustomDesktopMode(Context context) {
        boolean z = false;
        // Only platforms that report custom desktop support are probed. The reflective lookup and
        // invoke run on every call, and any failure is logged and treated as false.
        if (ClientUtils.supportsCustomDesktop(context)) {
            try {
                Method declaredMethod = Class.forName("vivo.app.vivocast.VivoCastAppManager").getMethod("isCustomDesktopModeById", new Class[]{Integer.TYPE});
                declaredMethod.setAccessible(true);
                z = ((Boolean) declaredMethod.invoke(null, new Object[]{Integer.valueOf(context.getDisplayId())})).booleanValue();
            } catch (Throwable th) {
                LogUtils2.log("VListPopupWindowBaseUtils", "isCustomDesktopModeById error , " + th.getMessage());
            }
        }
        LogHelper.logFlag("isCustomDesktopMode=", "VListPopupWindowBaseUtils", z);
        return z;
    }

    public static boolean isLargeScreen(float screenSizeDp) {


        // The threshold is 7 on compact devices and 15 on others. For example, a size of 10 counts
        // as large on a compact device but not elsewhere.
        return (!ReflectionUtils.isCompactDevice() && screenSizeDp >= 15.0f) || (ReflectionUtils.isCompactDevice() && screenSizeDp >= 7.0f) ;
    }

    public static int getThemeResId(Context context, ResponsiveState responsiveState) {
        // Device code 2 takes priority over the pad check.
        if (responsiveState != null && responsiveState.device == 2) {
            return 2131100236;
        }
        if (!db.DisplayUtils.isPad()) {
            return 2131100501;
        }
        return 2131100502;
    }


    /**
     * Returns the minimum height followed by the horizontal padding twice. The adapter passes its
     * wide-padding flag as the third argument and the large-screen flag as the last. Wide padding
     * ignores the row type, while narrow padding picks by type; for example, a first or last row
     * on a screen that is not large uses a different dimension on device 2 than on other devices.
     */
    public static int[] getItemPaddings(Context context, ResponsiveState responsiveState, boolean isLargeScreen, int i, boolean isLargeScreen2) {


        int i2;
        int i3;

        if (isLargeScreen) {
            if (isLargeScreen2) {
                i3 = 2131166656;
            } else {
                i3 = 2131166655;
            }
            i2 = 2131166651;
        } else {
            if (i == 3) {
                if (isLargeScreen2) {
                    i3 = 2131166672;
                } else {
                    i3 = 2131166671;
                }
            } else if (i == 0 || i == 2) {
                if (isLargeScreen2) {
                    i3 = 2131166680;
                } else if (responsiveState == null || responsiveState.device != 2) {
                    i3 = 2131166679;
                } else {
                    i3 = 2131166678;
                }
            } else if (isLargeScreen2) {
                i3 = 2131166680;
            } else {
                i3 = 2131166669;
            }
            i2 = 2131166652;
        }

        // Each dimension is resolved against the current UI style. The padding is resolved twice,
        // once for each trailing slot.
        return new int[]{ByteUtils.getDimenForTheme(i2, context, com.vivo.ai.skillkit.client.RomUtils.isNewUiStyle(context)), ByteUtils.getDimenForTheme(i3, context, com.vivo.ai.skillkit.client.RomUtils.isNewUiStyle(context)), ByteUtils.getDimenForTheme(i3, context, com.vivo.ai.skillkit.client.RomUtils.isNewUiStyle(context))};
    }

    public static int getItemMargin(Context context, boolean useWidePadding, boolean isLargeScreen) {
        // The large-screen flag takes precedence over the wide-padding flag when picking the
        // divider margin.
        return ByteUtils.getDimenPx(context, isLargeScreen ? 2131166666 : useWidePadding ? 2131166664 : 2131166665);
    }

    public static int getVerticalPadding(Context ctx, boolean isLargeScreen) {
        int i;

        // On a pad with a large screen, a grid value is returned. Otherwise a base dimension is
        // scaled by the refreshed grid level, clamped to at most 3: level 0 gives a third, 2 gives
        // 1.4 times, 3 gives 1.96 times, and any other level gives the base. For example, a 50 px
        // base at level 2 yields 70. Devices that are not pads pick one of four dimensions by
        // grid.
        if (db.DisplayUtils.isPad()) {
            if (isLargeScreen) {
                return GridUtils.getGridValue(ctx, true, 101, 3);
            }
            float dimenPx = (float) ByteUtils.getDimenPx(ctx, 2131166631);
            GridUtils.refreshGrid();
            int i2 = GridUtils.gridLevel;
            if (i2 > 3) {
                i2 = 3;
            }
            if (i2 == 0) {
                return Math.round(dimenPx * 0.3333f);
            } else if (i2 != 2) {
                return i2 != 3 ? Math.round(dimenPx * 1.0f) : Math.round(dimenPx * 1.96f);
            } else {
                return Math.round(dimenPx * 1.4f);
            }
        } else {
            i = GridUtils.chooseGrid(2131166630, 2131166631, 2131166632, 2131166633);
        }

        return ByteUtils.getDimenPx(ctx, i);
    }

    /**
     * Sets black shadow colors, then sets elevation to elevation times shadowSize. Through
     * reflected light-source methods it also sets blur and spread, plus two alpha values taken
     * from offsets and scaled by shadowSize. A lookup failure is logged and skips the remaining
     * steps, leaving the colors set but not the elevation.
     */
    public static void setPopupShadow(View view, float elevation, float blur, float spread, float[] offsets, float shadowSize) {

            if (view != null) {
                try {
                    view.setOutlineSpotShadowColor(-16777216);
                    view.setOutlineAmbientShadowColor(-16777216);
                    // Hidden light source APIs are looked up once and cached
                    if (lightSourceGeometryMethod == null) {
                        // The cached methods come from the first view class seen and are reused
                        // for every later view.
                        lightSourceGeometryMethod = view.getClass().getMethod("setLightSourceGeometry", new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
                    }
                    if (lightSourceAlphaMethod == null) {
                        lightSourceAlphaMethod = view.getClass().getMethod("setLightSourceAlpha", new Class[]{Float.TYPE, Float.TYPE});
                    }
                    view.setElevation(elevation * shadowSize);
                    lightSourceGeometryMethod.setAccessible(true);
                    lightSourceGeometryMethod.invoke(view, new Object[]{Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(blur), Float.valueOf(spread)});
                    lightSourceAlphaMethod.setAccessible(true);
                    lightSourceAlphaMethod.invoke(view, new Object[]{Float.valueOf(offsets[0] * shadowSize), Float.valueOf(offsets[1] * shadowSize)});
                } catch (Exception e) {
                    LogUtils2.logError("VListPopupWindowBaseUtils", "setPopupWindowShadowEffect: ", e);
                }
            }
    }
}
