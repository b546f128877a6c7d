/*
 * Answers screen and theme questions for the screens and applies the answers to views. Device form
 * comes from ROM system properties and the current Configuration; the OS version comes from a
 * parsed ROM version string; colors come from theme attributes through attrColor. Helpers without
 * a context argument resolve against the process-wide context from AppContextHolder. Many public
 * methods only forward to a core helper under another name, so a change to osVersion, isDarkMode,
 * attrColor, dpToPixel, formatPercent or maskAddress changes every caller of those aliases too.
 */
package app.compat;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appcontext.AppContextHolder;

import com.torviria.widget.button.VButton;

import com.vivo.commonbase.view.ResDownloadState;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Screen, theme and text helpers shared by the screens: device form (tablet, foldable, large
 * screen), OS version checks, dimension conversion, theme colors applied to views, and masking of
 * addresses for logs.
 */
public abstract class ViewUtils {
    /** Last state and time of the resource download button, reset when the screen is rebuilt. */
    public static int lastState = 0;
    public static long lastTime = 0L;

    /** Retry count and time of the download animation in the pop-up window. */
    public static int retryDownloadAnimCount = 0;
    public static long lastRetryTime = 0L;

    /**
     * The process-wide context used by every helper here that takes no context argument.
     */
    private static Context appContext() {
        return AppContextHolder.getContext();
    }

    private static Configuration configuration() {
        Context context = appContext();
        // With no application context yet, the system resources' configuration is used, so the
        // size checks still answer; that configuration describes the whole display, not the app's
        // window.
        return context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
    }

    // ---- OS and device form ----

    /** OS version from the ROM, 0 when it can't be read. */
    private static float osVersion() {
        String version = RomVersionUtils.getRomVersion();
        if (TextUtils.isEmpty(version)) {
            return 0.0f;
        }
        try {
            // Takes the leading run of digits and dots and stops at the first other character, so
            // a suffix after the number is ignored.
            int end = 0;
            while (end < version.length() && (Character.isDigit(version.charAt(end)) || version.charAt(end) == '.')) {
                end++;
            }
            String number = version.substring(0, end);
            // Cuts at the second dot so the result parses as major.minor: "14.2.1_x" gives
            // "14.2.1", the second dot is at index 4, and 14.2 is returned. "15" has no dot, so
            // indexOf gives -1, the search starts at 0, second is -1 and "15" parses as 15.0.
            int second = number.indexOf('.', number.indexOf('.') + 1);
            return Float.parseFloat(second > 0 ? number.substring(0, second) : number);
        } catch (NumberFormatException e) {
            // A version with no leading digit leaves an empty prefix, and Float.parseFloat("")
            // lands here.
            return 0.0f;
        }
    }

    public static boolean isAboveVersion14() {
        // Compares the major.minor float, so 13.9 is below the threshold and 14.0 meets it.
        return osVersion() >= 14.0f;
    }

    public static boolean isVersion15OrAbove() {
        return osVersion() >= 15.0f;
    }

    public static boolean isVersion17OrAbove() {
        return osVersion() >= 17.0f;
    }

    /** Older ROMs keep the earlier home layout. */
    public static boolean isLegacyLayout() {
        return !isAboveVersion14();
    }

    /** Newer ROMs draw cards with the smoother fillet. */
    public static boolean isNewFilletStyle() {
        return isAboveVersion14();
    }

    /** Card-style lists came with OS 14. */
    public static boolean isCardStyle() {
        return isAboveVersion14();
    }

    public static boolean isOriginOs() {
        // Both conditions read the same property; the match ignores case and accepts the word
        // anywhere in the value.
        return !TextUtils.isEmpty(SystemPropertiesUtils.getProperty("ro.vivo.os.name", ""))
                && SystemPropertiesUtils.getProperty("ro.vivo.os.name", "").toLowerCase(Locale.ROOT).contains("origin");
    }

    /** Dim-behind dialogs are drawn by the system from OS 14. */
    public static boolean isSupportDimDialog() {
        return isAboveVersion14();
    }

    /** On OS 15 and later the system dims the window itself. */
    public static boolean shouldSkipDim() {
        return isVersion15OrAbove();
    }

    public static boolean isServiceSetupSupported() {
        return isAboveVersion14();
    }

    /** Device form factor read from the ROM: "tablet", "foldable" or "phone". */
    private static String deviceType() {
        // A ROM that does not set the property counts as a phone.
        return SystemPropertiesUtils.getProperty("ro.vivo.device.type", "phone");
    }

    public static boolean isTabletMode() {
        // Either the ROM says tablet or the smallest width reaches 600dp, so a large-screen
        // configuration counts as tablet even without the property.
        return "tablet".equals(deviceType()) || configuration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldableDevice() {
        return "foldable".equals(deviceType());
    }

    public static boolean isFoldDevice() {
        return isFoldableDevice();
    }

    /** A foldable opened out lays out like a tablet. */
    public static boolean isFoldAndScreenAsPad(Context context) {
        // Uses the given context's configuration, unlike isLargeScreen, which uses the application
        // one.
        return isFoldableDevice() && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreenActivity(Activity activity) {
        // Uses the current width, not the smallest width, so a phone in landscape whose width
        // reaches 600dp also counts.
        return activity != null && activity.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isInFreeform(Configuration configuration) {
        // Looks for the text "freeform" in the configuration's string form rather than reading a
        // field.
        return configuration != null && configuration.toString().contains("freeform");
    }

    public static boolean isMultiSplitScreenMode(Context context) {
        // A context that is not an Activity always gives false.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isInSplitScreenMode(Context context) {
        return isMultiSplitScreenMode(context);
    }

    /** Embedded in an activity split, or the window no longer fills the display. */
    public static boolean isActivityEmbeddedOrBreak(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Compares the full display width with the width this activity's resources report; for
        // example, a 2400 px display with a 1200 px window gives true.
        return activity.isInMultiWindowMode() || getRealScreenWidth(activity) > activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isDeskModeDisplay(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    /** navigation_mode 2 is the gesture bar. */
    public static boolean isGestureNavigation(Context context) {
        // A missing setting reads as 0, so devices without the setting count as not using
        // gestures.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static boolean isLauncherTaskbarShow(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "launcher_taskbar_enabled", 0) == 1;
    }

    public static boolean isLauncherTaskBarOpen(Context context) {
        return isLauncherTaskbarShow(context);
    }

    public static int getLaunchTaskBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up a framework dimension by name; getIdentifier gives 0 when it does not exist,
        // and then the height is 0.
        int id = resources.getIdentifier("taskbar_frame_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight() {
        // Dereferences the application context directly, so AppContextHolder must already hold
        // one.
        Resources resources = appContext().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static Point realSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // The real size includes system bar areas; the fallback below uses display metrics,
            // which can be smaller.
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            point.x = context.getResources().getDisplayMetrics().widthPixels;
            point.y = context.getResources().getDisplayMetrics().heightPixels;
        }
        return point;
    }

    public static int getRealScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getRealScreenHeight(Context context) {
        return realSize(context).y;
    }

    public static boolean isRtlLayout(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isSouthAfricaRegion() {
        // The country code matches without regard to case.
        return "ZA".equalsIgnoreCase(SystemPropertiesUtils.getCountryCode(appContext()));
    }

    /** The renamed model only ships in one region. */
    public static boolean isNeoRemapEnabled() {
        return isSouthAfricaRegion();
    }

    public static String getAppName() {
        Context context = appContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /** An int meta-data of another app's manifest; -1 when the app or the key is missing. */
    public static int getMetaDataInt(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing app, a missing key and a stored -1 all return -1 and cannot be told apart.
            return metaData != null ? metaData.getInt(key, -1) : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // ---- night mode and theme ----

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so "night undefined" counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    public static boolean isNightMode() {
        return isDarkMode(appContext());
    }

    public static boolean isNightModeEnabled() {
        return isNightMode();
    }

    /** A theme pack of the system is applied; views then take the system's colors. */
    public static boolean isThemeEnabled(Context context) {
        // A missing setting reads as 0, i.e. no theme pack.
        return Settings.System.getInt(context.getContentResolver(), "theme_customized", 0) == 1;
    }

    public static boolean isSkinMode() {
        return isThemeEnabled(appContext());
    }

    public static boolean useSystemTextColor(Context context) {
        return isThemeEnabled(context);
    }

    private static int attrColor(Context context, int attr, int def) {
        // Resolves one attribute against the context's theme; the default applies when the theme
        // does not define it.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, def);
        } finally {
            // Recycled in finally so the typed array is released even if getColor throws.
            array.recycle();
        }
    }

    public static int getDefaultColor() {
        return attrColor(appContext(), android.R.attr.colorAccent, Color.BLUE);
    }

    public static int getPrimaryColor() {
        // The accent default is resolved on every call, even when the theme defines colorPrimary.
        return attrColor(appContext(), android.R.attr.colorPrimary, getDefaultColor());
    }

    public static int getActivityTextColor(Context context) {
        return attrColor(context, android.R.attr.textColorPrimary, Color.BLACK);
    }

    public static int getCardBackgroundColor() {
        // The fallback follows night mode, so a theme without the attribute still gets a dark or
        // light card.
        return attrColor(appContext(), android.R.attr.colorBackgroundFloating, isNightMode() ? Color.BLACK : Color.WHITE);
    }

    /** Theme color resource: the system accent when a theme pack is applied, else colorRes. */
    public static int getThemeColor(int colorRes) {
        // Returns a color resource id, not a color value; the caller must resolve it, unlike
        // getSummaryColor.
        return isThemeEnabled(appContext()) ? android.R.color.system_accent1_600 : colorRes;
    }

    public static int getSummaryColor(int colorRes) {
        Context context = appContext();
        // Both branches return a resolved color value.
        return isThemeEnabled(context) ? attrColor(context, android.R.attr.textColorSecondary, Color.GRAY) : context.getColor(colorRes);
    }

    /** Near-white colors (luminance above 0.9) need dark content on top. */
    public static boolean isWhiteColor(int color) {
        // Color.luminance is 0..1: white gives 1.0 and is true, #E0E0E0 gives about 0.75 and is
        // false.
        return Color.luminance(color) > 0.9f;
    }

    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException on text it does not recognise.
        return Color.parseColor(color);
    }

    /** -1 when the text is empty or no color. */
    public static int parseColorSafe(String color) {
        if (TextUtils.isEmpty(color)) {
            // -1 is also the int of opaque white, so a parsed "#FFFFFFFF" returns the same value
            // as this case.
            return -1;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public static String toHexColorString(int color) {
        // %08X prints the int's two's-complement bits as eight hex digits, so alpha is kept: -1
        // gives "#FFFFFFFF".
        return String.format(Locale.ROOT, "#%08X", color);
    }

    public static void applyTextPrimaryColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getActivityTextColor(textView.getContext()));
        }
    }

    public static void applyTextColor(TextView textView) {
        if (textView != null) {
            // The view's own theme accent is used first, with the application accent only as the
            // fallback.
            textView.setTextColor(attrColor(textView.getContext(), android.R.attr.colorAccent, getDefaultColor()));
        }
    }

    public static void applyPreferenceSummaryColor(TextView textView) {
        if (textView != null) {
            textView.setTextColor(attrColor(textView.getContext(), android.R.attr.textColorSecondary, Color.GRAY));
        }
    }

    public static void applyTitleStyle(TextView textView) {
        applyTextPrimaryColor(textView);
    }

    public static void applyTextStyle(TextView textView) {
        applyTextPrimaryColor(textView);
    }

    public static void applyEditTextStyle(EditText editText) {
        if (editText != null) {
            applyTextPrimaryColor(editText);
            // Also colors the selection highlight with the accent.
            editText.setHighlightColor(getDefaultColor());
        }
    }

    public static void applyImageTint(ImageView imageView) {
        if (imageView != null) {
            // Tints with the primary text color, so icons match the text beside them.
            imageView.setImageTintList(ColorStateList.valueOf(getActivityTextColor(imageView.getContext())));
        }
    }

    public static void setImageTint(ImageView imageView) {
        applyImageTint(imageView);
    }

    public static void applyImageStyle(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageTintList(ColorStateList.valueOf(getDefaultColor()));
        }
    }

    public static void applyViewBackgroundColor(View view) {
        if (view != null) {
            view.setBackgroundColor(attrColor(view.getContext(), android.R.attr.colorBackground, Color.WHITE));
        }
    }

    public static void applyCardBackground(View view) {
        if (view != null) {
            // Tints the existing background, so its shape and corners stay.
            view.setBackgroundTintList(ColorStateList.valueOf(getCardBackgroundColor()));
        }
    }

    public static void applyDialogBackground(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            // Replaces the whole window background with a flat color drawable.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getCardBackgroundColor()));
        }
    }

    public static void applyButtonFillColor(View view) {
        if (view != null) {
            view.setBackgroundTintList(ColorStateList.valueOf(getDefaultColor()));
        }
    }

    private static void applyTitleColor(View view) {
        // TextView is tested first, so Buttons and EditTexts, which extend TextView, are colored
        // and not descended into.
        if (view instanceof TextView) {
            applyTextPrimaryColor((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks every child depth-first, so every TextView at any depth in the toolbar is
            // colored.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTitleColor(group.getChildAt(i));
            }
        }
    }

    public static void setToolbarTitleStyle(View toolbar) {
        applyTitleColor(toolbar);
    }

    public static void applyToolbarStyle(View toolbar) {
        applyTitleColor(toolbar);
    }

    public static void initToolbar(View toolbar) {
        applyTitleColor(toolbar);
    }

    /** Ripple whose mask rounds the chosen corners (top-left, top-right, bottom-right, bottom-left). */
    public static Drawable createRippleDrawable(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // dpToPixel rounds to whole pixels: at density 3 the radius is 36 px.
        float radius = dpToPixel(appContext(), 12.0f);
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        // Eight values, an x and y radius for each corner in the order top-left, top-right,
        // bottom-right, bottom-left; an unchosen corner stays square.
        mask.setCornerRadii(new float[]{
                topLeft ? radius : 0, topLeft ? radius : 0,
                topRight ? radius : 0, topRight ? radius : 0,
                bottomRight ? radius : 0, bottomRight ? radius : 0,
                bottomLeft ? radius : 0, bottomLeft ? radius : 0});
        // The fallback is black at alpha 0x1F.
        int rippleColor = attrColor(appContext(), android.R.attr.colorControlHighlight, 0x1F000000);
        // With no content drawable, the mask alone sets where the ripple shows; its white color
        // only marks the shape.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), null, mask);
    }

    // ---- buttons ----

    public static void setButtonDrawType(VButton button, int drawType) {
        if (button != null) {
            button.setDrawType(drawType);
        }
    }

    /** The button's draw type, a style such as ViewDisplayUtils.getDownloadBtnStyle gives. */
    public static void setButtonState(VButton button, int style) {
        setButtonDrawType(button, style);
    }

    /** Wide screens get a fixed button width, phones a share of the screen width. */
    public static int getButtonWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // At density 3 on a 1080 px phone the margin is 72 px, giving 1080 - 144 = 936 px; in
        // tablet mode it is 960 px whatever the screen width. Tablet mode is judged from the
        // application configuration, the width from the given context.
        return isTabletMode() ? dpToPixel(context, 320.0f) : screenWidth - 2 * getButtonMargin(context);
    }

    public static int getButtonLayoutWidth(Context context) {
        // On a phone this comes back to the full screen width: 936 + 2 × 72 = 1080 px.
        return getButtonWidth(context) + 2 * getButtonMargin(context);
    }

    public static int getButtonMargin(Context context) {
        return dpToPixel(context, isTabletMode() ? 48.0f : 24.0f);
    }

    public static int getButtonSpec(Context context) {
        return getButtonWidth(context);
    }

    public static void applyButtonLayoutParams(Context context, View view) {
        if (view == null) {
            return;
        }
        // A view without layout params yet (not added to a parent) is left unchanged.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = getButtonWidth(context);
            view.setLayoutParams(params);
        }
    }

    public static void applyWidthLayout(View view, Activity activity) {
        applyButtonLayoutParams(activity, view);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE, not INVISIBLE, so a hidden view gives up its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Grid columns: 4 on wide screens, 2 in landscape, 1 otherwise. */
    public static int getListGridColumns(Configuration configuration) {
        if (configuration == null) {
            return 1;
        }
        // Checked first, so 840dp and wider gives 4 in either orientation.
        if (configuration.screenWidthDp >= 840) {
            return 4;
        }
        // 700dp in portrait gives 2, 500dp in landscape gives 2, 500dp in portrait gives 1.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || configuration.screenWidthDp >= 600 ? 2 : 1;
    }

    /** Side padding that centres the content on wide screens. */
    public static void applyGridLayout(ViewGroup viewGroup, Context context, Configuration configuration) {
        Configuration config = configuration != null ? configuration : context.getResources().getConfiguration();
        // At 800dp the padding is (800 - 600) / 2 + 24 = 124dp, 248 px at density 2; at 600dp it
        // is 24dp. Below 600dp it is 0, which removes any earlier start and end padding.
        int padding = config.screenWidthDp >= 600 ? dpToPixel(context, (config.screenWidthDp - 600) / 2.0f + 24.0f) : 0;
        // Relative padding follows layout direction; top and bottom padding are kept.
        viewGroup.setPaddingRelative(padding, viewGroup.getPaddingTop(), padding, viewGroup.getPaddingBottom());
    }

    /**
     * The resource button of the device card: an update to fetch or a failed download starts the
     * check; while the recommendation is refused, consent is asked first (with the check after
     * consent).
     */
    public static void handleResDownloadClick(ResDownloadState state, VisibilityListener listener) {
        // A null state or listener does nothing.
        if (state == null || listener == null) {
            return;
        }
        switch (state) {
            case UPDATE:
            case FAILED:
            case ERROR:
                // UPDATE, FAILED and ERROR share this branch: onClear when the recommendation is
                // refused, otherwise onShow.
                if (AppContextHolder.isDisAgreeRecommendation()) {
                    listener.onClear();
                } else {
                    listener.onShow();
                }
                break;
            // Every other state leaves the listener uncalled.
            default:
                break;
        }
    }

    // ---- dimensions ----

    public static int dpToPixel(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 12dp at density
        // 2.625 is 31.5, which becomes 32.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPixel(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        // Returns the unrounded float, so it can differ from dpToPixel by a fraction of a pixel.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        // Uses the scaled density, so the result follows the user's font size.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getDimenPixelSize(Context context, int id) {
        // getDimensionPixelSize rounds, and a non-zero dimension never becomes 0 px.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return getDimenPixelSize(context, id);
    }

    public static int getDimensionPx(Context context, int id) {
        return getDimenPixelSize(context, id);
    }

    // ---- text ----

    public static String formatPercent(int percent) {
        // The whole number is divided by 100 for the default locale's percent format: 45 gives
        // 0.45 and prints as "45%" in English; other locales can add a space or move the sign, and
        // 150 prints as 150%.
        return NumberFormat.getPercentInstance().format(percent / 100.0d);
    }

    public static String formatPercentage(int percent) {
        return formatPercent(percent);
    }

    public static String formatProgress(int percent) {
        return formatPercent(percent);
    }

    public static String getLocalizedPercentage(int percent) {
        return formatPercent(percent);
    }

    public static String formatPercentageRes(Context context, int resId, String value) {
        // value fills the resource's format placeholder.
        return context.getString(resId, value);
    }

    /** Keeps the first and last part of an address for logs: "AA:BB:**:**:EE:FF". */
    public static String maskAddress(String address) {
        // Null, empty or shorter-than-colon-form text is returned unchanged.
        if (TextUtils.isEmpty(address) || address.length() < 17) {
            return address;
        }
        // "AA:BB:CC:DD:EE:FF": the first six characters "AA:BB:", then "**:**", then from index 11
        // ":EE:FF"; anything past 17 characters is kept.
        return address.substring(0, 6) + "**:**" + address.substring(11);
    }

    public static String formatAddress(String address) {
        return maskAddress(address);
    }

    public static String maskMac(String mac) {
        return maskAddress(mac);
    }

    public static String maskBluetoothAddress(BluetoothDevice device) {
        // A null device gives null rather than a masked string.
        return device != null ? maskAddress(device.getAddress()) : null;
    }

    public static String maskDeviceAddress(BluetoothDevice device) {
        return maskBluetoothAddress(device);
    }
}
