package app.context;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The application for code that has no context of its own, with the privacy answer, the default
 * preferences and the layout setters of the generated bindings. Everything goes through
 * appcontext.AppContextHolder.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;
    public static Context app = context;

    private AppContextHolder() {
    }

    /** True unless the user refused recommendations in the privacy dialog. */
    public static boolean isAgreementAccepted() {
        return !appcontext.AppContextHolder.isDisAgreeRecommendation();
    }

    /** The preferences that PreferenceManager uses by default. */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setViewWidth(int width, View view) {
        appcontext.AppContextHolder.setLayoutWidth(width, view);
    }

    public static void setViewHeight(int height, View view) {
        appcontext.AppContextHolder.setLayoutHeight(height, view);
    }

    /** Start and end padding of the view; top and bottom stay. */
    public static void setViewPadding(int padding, View view) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }
}
