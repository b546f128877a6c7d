package appcontext;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the application for code that has no context of its own, and the small helpers that go
 * with it (recommendation switch, preference flags, layout binding setters).
 */
public final class AppContextHolder {

    /** Set by the application in onCreate, cleared in onTerminate. */
    public static Application application = currentApplication();

    // The same application under the names the callers read it by.
    public static Context context = application;
    public static Context appContext = application;
    public static Context app = application;
    public static Context sContext = application;
    public static Context instance = application;

    /** Number of program screens currently started. */
    public static int activityTopCount;
    public static int twsActivityOnTopCount;

    private AppContextHolder() {
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Context getContext() {
        return application != null ? application : context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    /** Makes sure the holder has an application, for callers that run before onCreate. */
    public static void init() {
        if (application == null) {
            application = currentApplication();
        }
        if (context == null) {
            context = application;
            appContext = application;
            app = application;
            sContext = application;
            instance = application;
        }
    }

    public static void ensureInitialized() {
        init();
    }

    public static void ensureInit() {
        init();
    }

    /** True when the user refused recommendations in the privacy dialog ("setupwizard_tws_status" 0). */
    public static boolean isDisAgreeRecommendation() {
        Context c = getContext();
        if (c == null) {
            return false;
        }
        return Settings.Secure.getInt(c.getContentResolver(), "setupwizard_tws_status", 1) == 0;
    }

    public static boolean isDisagreeRecommendation() {
        return isDisAgreeRecommendation();
    }

    public static boolean isRecommendationDisagreed() {
        return isDisAgreeRecommendation();
    }

    public static boolean isRecommendationDisabled() {
        return isDisAgreeRecommendation();
    }

    /** Online resources are not loaded while recommendations are refused. */
    public static boolean isMelriLiaDisabled() {
        return isDisAgreeRecommendation();
    }

    /** Value kept for a device while the program runs (for example its GAIA version), 0 if none. */
    public static int getInt(String address, String key) {
        return common.AppContextHolder.getInt(address, key);
    }

    /** SHA-256 of the bytes; empty when the algorithm is missing. */
    public static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return new byte[0];
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setLayoutWidth(int width, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    public static void setLayoutHeight(int height, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setButtonWidth(int width, View view) {
        setLayoutWidth(width, view);
    }

    /** Left and right distance of a button from its container edges. */
    public static void setButtonInset(int inset, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.setMarginStart(inset);
            margins.setMarginEnd(inset);
            margins.leftMargin = inset;
            margins.rightMargin = inset;
            view.setLayoutParams(margins);
        }
    }

    /** Left and right padding of a button container; its top and bottom padding stay. */
    public static void applyContainerPadding(int padding, View container) {
        if (container == null) {
            return;
        }
        container.setPaddingRelative(padding, container.getPaddingTop(), padding, container.getPaddingBottom());
    }

    /** Inset that already holds half the button's stroke. */
    public static void setButtonStroke(int offset, View view) {
        setButtonInset(offset, view);
    }

    public static void applyButtonSpec(int width, View view) {
        setLayoutWidth(width, view);
    }

    /** Text appearance resource for the button; 0 keeps the current one. */
    public static void applyButtonStyle(int textAppearance, View view) {
        if (textAppearance != 0 && view instanceof TextView) {
            ((TextView) view).setTextAppearance(textAppearance);
        }
    }
}
