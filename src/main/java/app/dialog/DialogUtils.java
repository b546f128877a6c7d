/*
 * Gathers static helpers that dialog code uses to size margins, search view trees for text
 * editors, and probe the window and display state. getDialogMargin picks a dimension from
 * ClientUtilsShortcuts.C and the SystemStyleConfig fields, and may recurse through
 * getStepDimension to step down to an allowed limit. Window-state checks reach hidden platform
 * fields and methods by reflection, and most of them answer false when reflection throws. Several
 * keep the looked-up Class, Method or Field in static fields for reuse. isFoldScreen caches its
 * answer in static flags until cachedResultSet is cleared, which DialogBuilder's constructor does
 * each time a builder is made.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.analytics.DeviceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utility methods for dialogs
 */
public abstract class DialogUtils {

    /**
     * Tag passed with each log call made in this class.
     */
    private static final String TAG = "VDialogUtils";

    static {
        com.bumptech.glide.CommonUtilsAliases.r(150);
    }

    /**
     * Returns the dimension for the given step, stepping down while the step is above the limit.
     *
     * @param context The current theme context.
     * @param iconDimension The step to look up.
     * @param type The highest step allowed.
     * @return The dimension, in pixels.
     */
    public static int getStepDimension(Context context, int iconDimension, int type) {
        // Starts from the step-1 resource, so any step outside 0 to 3 falls to default and returns
        // this value unchanged.
        int step = context.getResources().getDimensionPixelSize(2131165973);
        switch (iconDimension) {
            case 0:
                // Step 0 has no step-down and is returned whatever type is.
                step = context.getResources().getDimensionPixelSize(2131165970);
                break;
            case 1:
                step = context.getResources().getDimensionPixelSize(2131165973);
                // A step above the limit recurses one step lower until it is at most type. For
                // example, step 3 with type 1 recurses to 2, then to 1, where 1 > 1 is false, so
                // the step-1 resource is returned.
                if (iconDimension > type) {
                    step = getStepDimension(context, iconDimension - 1, type);
                }
                break;
            case 2:
                step = context.getResources().getDimensionPixelSize(2131165976);
                if (iconDimension > type) {
                    step = getStepDimension(context, iconDimension - 1, type);
                }
                break;
            case 3:
                step = context.getResources().getDimensionPixelSize(2131165979);
                if (iconDimension > type) {
                    step = getStepDimension(context, iconDimension - 1, type);
                }
                break;
            default:
                break;
        }
        return step;
    }

    /**
     * Returns the dialog dimension, in pixels, for the current ROM version.
     *
     * @param context The current theme context.
     * @param type The highest step allowed.
     * @return The dimension, in pixels.
     */
    public static int getDialogMargin(Context context, int type) {
        final Resources res = context.getResources();
        // This default is kept when no branch below replaces it, including when
        // ClientUtilsShortcuts.C is below 13.
        int margin = res.getDimensionPixelSize(2131165982);
        // This check comes before the SystemStyleConfig.l branch, so at 15 and above the
        // SystemStyleConfig.b result wins whatever SystemStyleConfig.l holds.
        if (isVersionAtLeast15(context)) {
            margin = com.torviria.core.utils.SystemStyleConfig.b(context, com.torviria.core.utils.SystemStyleConfig.l, 103, 3);
        } else if (com.torviria.core.utils.SystemStyleConfig.l) {
            // Reached only when isVersionAtLeast15 is false, which needs the DeviceHelper brand
            // check to pass and C to be below 15. This branch therefore covers C in [14, 15).
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 14f) {
                // SystemStyleConfig.e() is called before every read of SystemStyleConfig.i or
                // SystemStyleConfig.j here; keep each call ahead of its read.
                com.torviria.core.utils.SystemStyleConfig.e();
                int step = com.torviria.core.utils.SystemStyleConfig.i;
                // -1 in SystemStyleConfig.i means no step is available, so the fixed step-1
                // resource is used instead.
                if (step != -1) {
                    // getStepDimension clamps the step to type, so a step of 3 with type 2 yields
                    // the step-2 resource.
                    margin = DialogUtils.getStepDimension(context, step, type);
                } else {
                    margin = res.getDimensionPixelSize(2131165973);
                }
            } else if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 13f) {
                // Covers C in [13, 14). A nonzero SystemStyleConfig.i keeps the default resource,
                // while zero defers to SystemStyleConfig.j.
                com.torviria.core.utils.SystemStyleConfig.e();
                if (com.torviria.core.utils.SystemStyleConfig.i != 0) {
                    // Same resource as the initial default, so this branch leaves margin as it
                    // was.
                    margin = res.getDimensionPixelSize(2131165982);
                } else {
                    com.torviria.core.utils.SystemStyleConfig.e();
                    int value = com.torviria.core.utils.SystemStyleConfig.j;
                    // -1 in SystemStyleConfig.j leaves the default margin unchanged; any other
                    // value is used as the margin as it stands.
                    if (value != -1) {
                        margin = value;
                    }
                }
            }
        }
        return margin;
    }

    /**
     * Whether the view contains a text editor.
     *
     * @param view The view to check.
     * @return Whether the view contains a text editor.
     */
    public static boolean containsTextEditor(View view) {
        // A null child ends that branch of the recursion with false.
        if (view == null) {
            return false;
        }
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        final ViewGroup viewGroup = (ViewGroup) view;
        // Children are scanned from last to first, and the first editor found at any depth ends
        // the search with true.
        for (int i = viewGroup.getChildCount(); i > 0; i--) {
            if (containsTextEditor(viewGroup.getChildAt(i - 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set once isFoldScreen has stored cachedResult. Clearing it makes the next call ask
     * GlobalThemeUtils.f again.
     */
    public static boolean cachedResultSet;

    /**
     * Last value from GlobalThemeUtils.f, meaningful only while cachedResultSet is true.
     */
    public static boolean cachedResult;

    public static boolean cachedFlag;

    public static boolean stateFlag = false;
    public static boolean liquidAnimationChecked = false;
    public static boolean liquidAnimationSupported = false;
    public static boolean specialProductChecked = false;
    public static boolean specialProduct = false;
    public static boolean springInterpolatorChecked = false;
    public static boolean springInterpolatorSupported = false;

    /** True while the context's configuration is in night mode. */
    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode are compared, so both the undefined and the not-night
        // values give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    // Result is cached until cachedResultSet is cleared
    public static boolean isFoldScreen(Context context) {
        if (!cachedResultSet) {
            // The lookup uses the context of the call that fills the cache. Later calls with other
            // contexts get the same answer until the flag is cleared.
            cachedResult = com.torviria.core.utils.GlobalThemeUtils.f(context);
            cachedResultSet = true;
        }
        return cachedResult;
    }

    /**
     * Kept after the first successful lookup and reused. If Class.forName throws, it stays null
     * and the lookup is retried on the next call.
     */
    public static Class vivoCastAppManagerClass;

    public static Method customDesktopModeMethod;

    public static boolean isCustomDesktopMode(Context context) {
        boolean result = false;
        try {
            Display display;
            try {
                // If Context.getDisplay throws, the error is logged and the WindowManager default
                // display is used instead.
                display = context.getDisplay();
            } catch (Exception exception) {
                com.torviria.core.utils.WidgetLogUtils.e(TAG, "getDisplay error");
                display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
            if (display != null) {
                // The class and method are looked up once and kept. If either lookup throws, the
                // catch below leaves result false.
                if (vivoCastAppManagerClass == null) {
                    vivoCastAppManagerClass = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                }
                if (customDesktopModeMethod == null) {
                    customDesktopModeMethod = vivoCastAppManagerClass.getMethod("isCustomDesktopModeById", int.class);
                }
                customDesktopModeMethod.setAccessible(true);
                // Invoked as a static method, so null is the receiver, and the display id selects
                // the display to test.
                result = (boolean) customDesktopModeMethod.invoke(null, display.getDisplayId());
            }
        } catch (Throwable e) {
            // Any Throwable, including a missing class, lands here and leaves result false. The
            // message is logged only when WidgetLogUtils.a is set.
            if (com.torviria.core.utils.WidgetLogUtils.a) {
                com.torviria.core.utils.WidgetLogUtils.b(TAG, "isCustomDesktopModeById error , " + e.getMessage());
            }
        }
        // Logging happens only when WidgetLogUtils.a is set.
        if (com.torviria.core.utils.WidgetLogUtils.a) {
            androidx.preference.LogJoiner.m("isCustomDesktopMode=", TAG, result);
        }
        return result;
    }

    public static boolean isFlipScreen(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // All three conditions must hold: the flip device type, a first display whose id is 1,
            // and a small screen layout. A null service or an empty display array throws, the
            // exception is swallowed, and the result is false.
            if (DeviceHelper.isDeviceType("flip") && displayManager.getDisplays(null)[0].getDisplayId() == 1
                    && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                return true;
            }
        } catch (Exception exception) {

        }
        return false;
    }

    /**
     * 检测当前屏幕是否为主屏（相较于辅屏）
     */
    public static boolean isMainDisplay(Context context) {
        try {
            // Returns false for every device that is not of the foldable type, before any
            // reflection.
            if (!DeviceHelper.isDeviceType("foldable")) {
                return false;
            }
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            Field mDisplayInfo = display.getClass().getDeclaredField("mDisplayInfo");
            mDisplayInfo.setAccessible(true);
            Object displayInfo = mDisplayInfo.get(display);
            Field uniqueIdFiled = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            uniqueIdFiled.setAccessible(true);
            String uniqueId = (String) uniqueIdFiled.get(displayInfo);
            // Any uniqueId other than the secondary one, including null, counts as the main
            // display. Reflection failures return false.
            return !"local:secondary".equals(uniqueId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否为自由窗口
     */
    public static boolean isInFreeFormWindow(Context context) {
        try {
            // Reads the hidden windowConfiguration field and calls its getWindowingMode on every
            // call, with nothing cached.
            Field windowConFiled = android.content.res.Configuration.class.getField("windowConfiguration");
            windowConFiled.setAccessible(true);
            Object configuration = windowConFiled.get(context.getResources().getConfiguration());
            Method method = configuration.getClass().getMethod("getWindowingMode");
            int windowingMode = (int) method.invoke(configuration);
            com.torviria.core.utils.WidgetLogUtils.h(TAG, "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
            // API 34: WINDOWING_MODE_FREEFORM = 5;
            if (Build.VERSION.SDK_INT <= 34) {
                return windowingMode == 5;
            } else {
                return windowingMode == 106;
            }
        } catch (Exception e) {
            com.torviria.core.utils.WidgetLogUtils.e(TAG, "Reflect failed, " + e);
        }
        return false;
    }

    public static Method embeddingMethod = null;
    public static Method getWindowingModeMethod = null;
    public static Method inSplitScreenModeMethod = null;
    public static Field windowConfigurationField = null;

    public static boolean isSplitLayout(Context context) {
        // On a foldable device, a free-form window is never reported as split, whatever the
        // reflection below would return.
        if (DeviceHelper.isDeviceType("foldable") && isInFreeFormWindow(context)) {
            return false;
        }
        try {
            // Below SDK 33, canBeBreak is invoked on the context itself. If the context is not an
            // Activity, invoke throws and the outer catch returns false.
            if (Build.VERSION.SDK_INT < 33) {
                if (embeddingMethod == null) {
                    embeddingMethod = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
                    embeddingMethod.setAccessible(true);
                }
                return (boolean) embeddingMethod.invoke(context);
            }

            // From SDK 33 on, the test reads windowConfiguration from the current Configuration.
            // The Field and Methods are cached in static fields and reused.
            Class<?> configClass = Class.forName("android.content.res.Configuration");
            if (windowConfigurationField == null) {
                windowConfigurationField = configClass.getField("windowConfiguration");
            }
            Object windowConfiguration = windowConfigurationField.get(context.getResources().getConfiguration());
            Class wClass = windowConfiguration.getClass();
            if (embeddingMethod == null) {
                embeddingMethod = wClass.getDeclaredMethod("isEmbedding");
                embeddingMethod.setAccessible(true);
            }
            if (getWindowingModeMethod == null) {
                getWindowingModeMethod = wClass.getDeclaredMethod("getWindowingMode");
                getWindowingModeMethod.setAccessible(true);
            }
            // On SDK 33 the window counts as split when embedding is on and the windowing mode is
            // neither 1 nor 6. For example, embedding with mode 6 gives false.
            if (Build.VERSION.SDK_INT < 34) {
                if ((boolean) embeddingMethod.invoke(windowConfiguration)
                        && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1
                        && (int) getWindowingModeMethod.invoke(windowConfiguration) != 6) {
                    return true;
                } else {
                    return false;
                }
            }
            // Stays false unless the inSplitScreenMode lookup fails; in that case the catch sets
            // it using the SDK 33 rule.
            boolean isSplitLayout = false;
            try {
                if (inSplitScreenModeMethod == null) {
                    inSplitScreenModeMethod = wClass.getDeclaredMethod("inSplitScreenMode");
                    inSplitScreenModeMethod.setAccessible(true);
                }
            } catch (Exception e) {
                if (com.torviria.core.utils.WidgetLogUtils.a) {
                    com.torviria.core.utils.WidgetLogUtils.f(TAG, "inSplitScreenMode error: ", e);
                }
                if ((boolean) embeddingMethod.invoke(windowConfiguration)
                        && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1
                        && (int) getWindowingModeMethod.invoke(windowConfiguration) != 6) {
                    isSplitLayout = true;
                }
            }
            try {
                // With inSplitScreenMode available, mode 6 is excluded only while in split-screen
                // mode. Outside split-screen mode, any mode other than 1 counts. For example,
                // embedding with mode 6 and inSplitScreenMode false gives true.
                return (boolean) embeddingMethod.invoke(windowConfiguration)
                        && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1
                        && ((boolean) inSplitScreenModeMethod.invoke(windowConfiguration)
                            ? (int) getWindowingModeMethod.invoke(windowConfiguration) != 6
                            : true);
            } catch (Exception e) {
                // Falls back to the result computed without inSplitScreenMode
                if (com.torviria.core.utils.WidgetLogUtils.a) {
                    com.torviria.core.utils.WidgetLogUtils.f(TAG, "isSplitLayout error: ", e);
                }
                // When the lookup failed, inSplitScreenModeMethod is still null, so invoking it
                // throws and this path returns the value set in the earlier catch.
                return isSplitLayout;
            }
        } catch (Exception e) {
            if (com.torviria.core.utils.WidgetLogUtils.a) {
                com.torviria.core.utils.WidgetLogUtils.f(TAG, "isSplitLayout error: ", e);
            }
            // A failure in any earlier reflective step, such as a missing field or method, reports
            // no split layout.
            return false;
        }
    }

    /**
     * Checks if the view under the motion event is a text editor.
     *
     * @param view The view to check.
     * @param ev The motion event.
     * @return Whether the view under the coordinate is text editor.
     */
    public static boolean isTouchOnTextEditor(View view, MotionEvent ev) {
        // A view that is not visible, along with everything beneath it, never counts as touched.
        if ((view == null) || (view.getVisibility() != View.VISIBLE)) {
            return false;
        }
        // Check if the view is a text editor.
        if (view.onCheckIsTextEditor()) {
            // Check the location of the view in window and compare with the event's location.
            final int[] location = new int[2];
            // The event's getX and getY are compared directly against the view's window
            // coordinates.
            view.getLocationInWindow(location);

            final int eventX = (int) ev.getX();
            final int eventY = (int) ev.getY();

            // Both edges are inclusive. For a 100-wide editor at x 20, event x values 20 through
            // 120 match.
            return (eventX >= location[0] && eventX <= location[0] + view.getWidth())
                    && (eventY >= location[1] && eventY <= location[1] + view.getHeight());
        }
        // Not a text editor, but maybe one of its children is?
        else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // An editor that does not contain the touch point ends that branch without searching
            // its children. Only groups that are not editors recurse.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (isTouchOnTextEditor(viewGroup.getChildAt(i), ev)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true without consulting ClientUtilsShortcuts.C when the DeviceHelper brand check
     * fails.
     */
    public static boolean isVersionAtLeast15(Context context) {
        if (!DeviceHelper.isVivoBrand()) {
            return true;
        }
        return com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 15f;
    }

    /**
     * Same gate as isVersionAtLeast15, with a threshold of 16.
     */
    public static boolean isVersionAtLeast16(Context context) {
        if (!DeviceHelper.isVivoBrand()) {
            return true;
        }
        return com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 16f;
    }

    /**
     * Unlike the 15 and 16 checks, a failed brand check gives false here. getThemeResId and
     * getStyleForType in DialogBuilder then take their other branch.
     */
    public static boolean isVersionAtLeast17(Context context) {
        if (!DeviceHelper.isVivoBrand()) {
            return false;
        }
        return com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 17f;
    }

    /**
     * 反射禁用EdgeEffect效果
     * @param viewGroup 目标ViewGroup
     */
    public static void disableEdgeEffect(ViewGroup viewGroup) {
        try {
            // Looks up a public setEdgeEffect(boolean) on the runtime class. A view without it is
            // left unchanged and the error is logged.
            Method setSpringEffect = viewGroup.getClass().getMethod("setEdgeEffect", boolean.class);
            setSpringEffect.invoke(viewGroup, false);
        }catch (Exception e) {
            com.torviria.core.utils.WidgetLogUtils.a(TAG + " reflect error: "+ e.getMessage());
        }
    }

    /**
     * 反射调用setSpringEffect
     * @param viewGroup 目标ViewGroup
     * @param isUse 是否开启
     */
    public static void setSpringEffect(ViewGroup viewGroup, boolean isUse) {
        try {
            // Any lookup or invocation failure is only logged, and isUse is passed through as
            // given.
            Method setSpringEffect = viewGroup.getClass().getMethod("setSpringEffect", boolean.class);
            setSpringEffect.invoke(viewGroup, isUse);
        }catch (Exception e) {
            com.torviria.core.utils.WidgetLogUtils.a(TAG + " reflect error: "+ e.getMessage());
        }
    }

}
